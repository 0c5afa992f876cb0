package com.example.nftgallery.data

import android.content.Context
import android.util.Log
import com.example.nftgallery.network.RetrofitClient
import com.example.nftgallery.network.model.CheckInData
import com.example.nftgallery.network.model.ExchangeRequest
import com.example.nftgallery.network.model.ExchangeResponse
import com.example.nftgallery.network.model.MallItemsResponse
import com.example.nftgallery.network.model.RarityRule
import com.example.nftgallery.network.model.StockInfo

class ApiRepository(private val context: Context) {

    private val TAG = "ApiRepository"

    private val tokenManager = TokenManager(context.applicationContext)

    /**
     * 获取NFT库存信息
     */
    suspend fun getNFTStock(nftId: Int): Result<StockInfo> {
        return try {
            // The API is fetched on every call with the token manager, rather than cached in this
            // class.
            val api = RetrofitClient.getNftApi(tokenManager)
            val response = api.getNFTStock(nftId)

            // A reply with success set but no data still counts as a failure, reported with the
            // server message or the default text.
            if (response.success && response.data != null) {
                Log.d(TAG, "库存信息获取成功: NFT=$nftId, stock=${response.data.stock}, status=${response.data.saleStatus}")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "获取库存信息失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetNFTStock error", e)
            // Only the message is kept. The caller gets a plain Exception with no cause or
            // original type.
            Result.failure(Exception(e.message ?: "获取库存信息失败"))
        }
    }

    /**
     * 获取稀有度规则列表
     */
    suspend fun getRarityRules(): Result<List<RarityRule>> {
        return try {
            val api = RetrofitClient.getNftApi(tokenManager)
            val response = api.getRarityRules()

            if (response.success && response.data != null) {
                Log.d(TAG, "稀有度规则获取成功: ${response.data.size}个等级")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "获取稀有度规则失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetRarityRules error", e)
            Result.failure(Exception(e.message ?: "获取稀有度规则失败"))
        }
    }

    /**
     * 获取商城商品列表
     */
    suspend fun getMallItems(
        page: Int = 1,
        limit: Int = 20,
        category: String? = null
    ): Result<MallItemsResponse> {
        return try {
            Log.d(TAG, "正在获取商城商品列表: page=$page, limit=$limit, category=$category")

            val api = RetrofitClient.getMallApi(tokenManager)
            val response = api.getMallItems(page, limit, category)

            if (response.success && response.data != null) {
                Log.d(TAG, "商城商品列表获取成功: ${response.data.items.size}个商品")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "获取商品列表失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetMallItems error", e)
            val errorMsg = when {
                // Checked before the timeout case, so a message that matches both gets the network
                // text.
                e.message?.contains("网络") == true -> "网络连接失败，请检查网络设置"
                e.message?.contains("timeout") == true -> "连接超时，请稍后重试"
                else -> e.message ?: "获取商品列表失败"
            }
            Result.failure(Exception(errorMsg))
        }
    }

    /**
     * 兑换商品
     */
    suspend fun exchangeItem(itemId: Int, quantity: Int = 1): Result<ExchangeResponse> {
        return try {
            // 检查登录状态
            if (!tokenManager.isLoggedIn()) {
                // Returns before any request is built or logged, so a logged-out user never
                // reaches the server.
                return Result.failure(Exception("请先登录"))
            }

            Log.d(TAG, "正在兑换商品: itemId=$itemId, quantity=$quantity")

            val request = ExchangeRequest(itemId, quantity)
            val api = RetrofitClient.getMallApi(tokenManager)
            val response = api.exchangeItem(request)

            if (response.success && response.data != null) {
                Log.d(TAG, "兑换成功: transactionId=${response.data.transaction.id}, " +
                      "剩余积分=${response.data.remainingPoints}")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "兑换失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "ExchangeItem error", e)
            val errorMsg = when {
                // Status codes are matched as substrings of the exception message, so any message
                // that merely contains these digits, such as an id or an amount, gets the same
                // text. The first match wins.
                e.message?.contains("401") == true -> "请先登录"
                e.message?.contains("400") == true -> "积分不足或商品不可兑换"
                e.message?.contains("404") == true -> "商品不存在"
                e.message?.contains("409") == true -> "商品库存不足"
                else -> e.message ?: "兑换失败"
            }
            Result.failure(Exception(errorMsg))
        }
    }

    /**
     * 每日签到
     */
    suspend fun checkIn(): Result<CheckInData> {
        return try {
            val api = RetrofitClient.getPointsApi(tokenManager)
            val response = api.checkIn()

            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "签到失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "CheckIn error", e)
            // Unlike the other calls, this keeps the original exception, with its type and cause,
            // for the caller.
            Result.failure(e)
        }
    }

}
