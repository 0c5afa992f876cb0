package com.example.nftgallery.data

import android.content.Context
import android.util.Log
import com.example.nftgallery.network.RetrofitClient
import com.example.nftgallery.network.model.LikeData
import com.example.nftgallery.network.model.NFTListData
import com.example.nftgallery.network.model.NFTResponse

/**
 * Each call returns a Result; exceptions from the request are caught and come back as
 * Result.failure with a user-facing message.
 */
class ApiRepository(private val context: Context) {
    private val tokenManager = TokenManager(context)
    private val TAG = "ApiRepository"
    
    // ==================== NFT相关 ====================
    
    /**
     * 获取NFT列表
     */
    suspend fun getNFTs(
        page: Int = 1,
        limit: Int = 20,
        category: String? = null,
        sort: String? = null,
        minPrice: Double? = null,
        maxPrice: Double? = null,
        creator: String? = null,
        rarity: String? = null,
        isFeatured: Boolean? = null,
        search: String? = null
    ): Result<NFTListData> {
        return try {
            Log.d(TAG, "获取NFT列表: page=$page, category=$category, sort=$sort, minPrice=$minPrice, maxPrice=$maxPrice")
            
            val api = RetrofitClient.getNftApi(tokenManager)
            val response = api.getNFTs(
                page = page,
                limit = limit,
                category = category,
                sort = sort,
                minPrice = minPrice,
                maxPrice = maxPrice,
                creator = creator,
                rarity = rarity,
                isFeatured = isFeatured,
                search = search
            )
            
            // A response counts as success only when the flag is set and data is non-null; success
            // with null data becomes a failure using the server message or the default text.
            if (response.success && response.data != null) {
                Log.d(TAG, "NFT列表获取成功: ${response.data.nfts.size}个NFT")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "获取NFT列表失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetNFTs error", e)
            // The error text is chosen by substring match on the exception message, first match
            // wins, so "404" is checked before the network and timeout cases. An exception with a
            // null message always falls to the default text.
            val errorMsg = when {
                e.message?.contains("404") == true -> "NFT数据不存在"
                e.message?.contains("网络") == true -> "网络连接失败，请检查网络设置"
                e.message?.contains("timeout") == true -> "连接超时，请稍后重试"
                else -> e.message ?: "获取NFT列表失败"
            }
            Result.failure(Exception(errorMsg))
        }
    }
    
    /**
     * 搜索NFT（支持分类、排序、价格范围等筛选条件）
     */
    suspend fun searchNFTs(
        query: String,
        category: String? = null,
        page: Int = 1,
        limit: Int = 20,
        sort: String? = null,
        minPrice: Double? = null,
        maxPrice: Double? = null,
        creator: String? = null,
        rarity: String? = null
    ): Result<NFTListData> {
        return try {
            Log.d(TAG, "搜索NFT: query=$query, category=$category, sort=$sort")
            val api = RetrofitClient.getNftApi(tokenManager)
            val response = api.searchNFTs(
                query = query,
                category = category,
                page = page,
                limit = limit,
                sort = sort,
                minPrice = minPrice,
                maxPrice = maxPrice,
                creator = creator,
                rarity = rarity
            )
            
            if (response.success && response.data != null) {
                Log.d(TAG, "NFT搜索成功: 找到${response.data.nfts.size}个结果")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "搜索失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "SearchNFTs error", e)
            // Unlike the list and detail calls, search passes the exception message through
            // without mapping status codes.
            Result.failure(Exception(e.message ?: "搜索失败"))
        }
    }
    
    /**
     * 获取NFT详情
     */
    suspend fun getNFTDetail(id: Int): Result<NFTResponse> {
        return try {
            val api = RetrofitClient.getNftApi(tokenManager)
            val response = api.getNFTDetail(id)
            
            if (response.success && response.data != null) {
                Log.d(TAG, "NFT详情获取成功: ${response.data.name}")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "获取NFT详情失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetNFTDetail error", e)
            // Only "404" and network text are mapped here; timeouts fall through to the raw
            // message.
            val errorMsg = when {
                e.message?.contains("404") == true -> "NFT不存在"
                e.message?.contains("网络") == true -> "网络连接失败"
                else -> e.message ?: "获取NFT详情失败"
            }
            Result.failure(Exception(errorMsg))
        }
    }
    
    /**
     * 收藏NFT
     */
    suspend fun likeNFT(nftId: Int): Result<LikeData> {
        return try {
            // 检查是否已登录
            if (!tokenManager.isLoggedIn()) {
                // Returns before any request is made, so a logged-out user never reaches the like
                // endpoint.
                return Result.failure(Exception("请先登录"))
            }
            
            val api = RetrofitClient.getNftApi(tokenManager)
            val response = api.likeNFT(nftId)
            
            if (response.success && response.data != null) {
                Log.d(TAG, "收藏成功: NFT=$nftId, likes=${response.data.likes}")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "收藏失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "LikeNFT error", e)
            val errorMsg = when {
                // "401" is checked before "409" and "404", so a message containing several codes
                // is reported as a login problem.
                e.message?.contains("401") == true -> "请先登录"
                e.message?.contains("409") == true -> "已经收藏过了"
                e.message?.contains("404") == true -> "NFT不存在"
                else -> e.message ?: "收藏失败"
            }
            Result.failure(Exception(errorMsg))
        }
    }
    
}
