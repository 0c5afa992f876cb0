package com.example.nftgallery.data

import android.content.Context
import android.util.Log
import com.example.nftgallery.network.RetrofitClient
import com.example.nftgallery.network.model.CollectedNFTsData
import com.example.nftgallery.network.model.LikeData
import com.example.nftgallery.network.model.PurchaseRequest
import com.example.nftgallery.network.model.PurchaseResponseFull
import com.google.gson.JsonParser
import retrofit2.HttpException

/**
 * Every call checks the local login state before any request, and every failure comes back as
 * Result.failure carrying a user-facing message.
 */
class ApiRepository(context: Context) {

    private val TAG = "ApiRepository"
    private val tokenManager = TokenManager(context)

    /**
     * 取消收藏NFT
     */
    suspend fun unlikeNFT(nftId: Int): Result<LikeData> {
        return try {
            // This return leaves the function directly with the failure, so the catch block and
            // its error mapping never see it.
            if (!tokenManager.isLoggedIn()) {
                return Result.failure(Exception("请先登录"))
            }

            val api = RetrofitClient.getNftApi(tokenManager)
            val response = api.unlikeNFT(nftId)

            // A response flagged successful but with null data is still treated as a failure.
            if (response.success && response.data != null) {
                Log.d(TAG, "取消收藏成功: NFT=$nftId, likes=${response.data.likes}")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "取消收藏失败"))
            }

        } catch (e: Exception) {
            Log.e(TAG, "UnlikeNFT error", e)
            val errorMsg = when {
                // Status codes are recognised only by their digits appearing in the exception
                // message text, so a message without them falls through to the raw text.
                e.message?.contains("401") == true -> "请先登录"
                e.message?.contains("404") == true -> "未收藏或NFT不存在"
                else -> e.message ?: "取消收藏失败"
            }
            Result.failure(Exception(errorMsg))
        }
    }

    /**
     * 获取我的收藏列表
     */
    suspend fun getCollectedNFTs(page: Int = 1, limit: Int = 20): Result<CollectedNFTsData> {
        return try {
            if (!tokenManager.isLoggedIn()) {
                return Result.failure(Exception("请先登录"))
            }

            val api = RetrofitClient.getNftApi(tokenManager)
            val response = api.getCollectedNFTs(page, limit)

            if (response.success && response.data != null) {
                val data = response.data
                Log.d(TAG, "收藏列表获取成功: ${data.nfts.size}个NFT种类")

                // 输出统计信息
                data.summary?.let { summary ->
                    Log.d(TAG, "统计信息 - 总数量: ${summary.totalQuantity}, 总价值: ${summary.totalValue}")
                }

                Result.success(data)
            } else {
                Result.failure(Exception(response.message ?: "获取收藏列表失败"))
            }

        } catch (e: Exception) {
            Log.e(TAG, "GetCollectedNFTs error", e)
            val errorMsg = when {
                e.message?.contains("401") == true -> "请先登录"
                else -> e.message ?: "获取收藏列表失败"
            }
            Result.failure(Exception(errorMsg))
        }
    }

    /**
     * 使用积分购买NFT
     */
    suspend fun purchaseNFT(
        nftId: Int,
        points: Int,
        quantity: Int = 1
    ): Result<PurchaseResponseFull> {
        return try {
            if (!tokenManager.isLoggedIn()) {
                return Result.failure(Exception("请先登录"))
            }

            Log.d(TAG, "正在购买NFT: $nftId, 积分: $points, 数量: $quantity")

            val body = PurchaseRequest(points, quantity)
            val api = RetrofitClient.getNftApi(tokenManager)
            val response = api.purchaseNFT(nftId, body)

            if (response.success && response.data != null) {
                val data = response.data
                Log.d(TAG, "购买成功: transactionId=${data.transaction.id}, 剩余积分=${data.remainingPoints}")
                Log.d(TAG, "拥有信息: totalOwned=${data.ownership.totalOwned}, isNew=${data.ownership.isNewPurchase}")
                Log.d(TAG, "库存更新: stock=${data.nft.stock}, supply=${data.nft.currentSupply}")
                Result.success(data)
            } else {
                Result.failure(Exception(response.message ?: "购买失败"))
            }

        } catch (e: Exception) {
            Log.e(TAG, "PurchaseNFT error", e)

            // 解析错误信息
            val errorMsg = when (e) {
                is HttpException -> {
                    try {
                        // The error body can only be read once, so it is logged and parsed from
                        // this single string.
                        val errorBody = e.response()?.errorBody()?.string()
                        Log.d(TAG, "错误响应体: $errorBody")

                        // When a body exists, the server's "message" field is preferred and the
                        // status-code mapping below is skipped, even if "message" is absent.
                        if (errorBody != null) {
                            // 尝试解析JSON错误信息
                            val jsonObject = JsonParser.parseString(errorBody).asJsonObject
                            val message = jsonObject.get("message")?.asString
                            Log.d(TAG, "解析到的错误信息: $message")
                            message ?: "购买失败"
                        } else {
                            when (e.code()) {
                                401 -> "请先登录"
                                404 -> "NFT不存在"
                                else -> "购买失败"
                            }
                        }
                    } catch (ex: Exception) {
                        Log.e(TAG, "解析错误信息失败", ex)
                        "购买失败"
                    }
                }
                else -> {
                    // Errors that are not HTTP errors, such as connection failures, keep their own
                    // message.
                    e.message ?: "购买失败"
                }
            }

            Result.failure(Exception(errorMsg))
        }
    }

}
