package com.example.nftgallery.data

import android.content.Context
import android.util.Log
import com.example.nftgallery.network.RetrofitClient
import com.example.nftgallery.network.model.CheckInRecord
import com.example.nftgallery.network.model.CheckInStatus
import com.example.nftgallery.network.model.PointsHistoryData
import com.example.nftgallery.network.model.TransactionsResponse

/**
 * Wraps the points and transaction calls so that each returns a Result instead of throwing. A
 * failure carries the server message, or a fixed fallback text when the server sends none.
 */
class ApiRepository(context: Context) {

    private val TAG = "ApiRepository"
    private val tokenManager = TokenManager(context)

    // ========== 签到相关 ==========

    /**
     * 获取签到状态
     */
    suspend fun getCheckInStatus(): Result<CheckInStatus> {
        return try {
            val api = RetrofitClient.getPointsApi(tokenManager)
            val response = api.getCheckInStatus()
            Log.d(TAG, "签到状态API响应: success=${response.success}, data=${response.data}")
            // A success flag with null data still counts as a failure.
            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "获取签到状态失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetCheckInStatus error", e)
            Result.failure(e)
        }
    }

    /**
     * 获取签到历史
     */
    suspend fun getCheckInHistory(days: Int = 30): Result<List<CheckInRecord>> {
        return try {
            val api = RetrofitClient.getPointsApi(tokenManager)
            // days is passed to the server as given, with no range check here.
            val response = api.getCheckInHistory(days)
            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "获取签到历史失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetCheckInHistory error", e)
            Result.failure(e)
        }
    }

    // ========== 积分相关 ==========

    /**
     * 获取积分历史
     */
    suspend fun getPointsHistory(page: Int = 1, limit: Int = 20): Result<PointsHistoryData> {
        return try {
            val api = RetrofitClient.getPointsApi(tokenManager)
            val response = api.getPointsHistory(page, limit)
            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "获取积分历史失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetPointsHistory error", e)
            Result.failure(e)
        }
    }

    // ========== 交易记录相关 ==========

    /**
     * 获取交易记录
     */
    suspend fun getTransactions(
        page: Int = 1,
        limit: Int = 20,
        type: String? = null,
        startDate: String? = null,
        endDate: String? = null
    ): Result<TransactionsResponse> {
        return try {
            // Checked before any network call, so a logged-out user gets the login prompt without
            // a request being sent.
            if (!tokenManager.isLoggedIn()) {
                return Result.failure(Exception("请先登录"))
            }

            Log.d(TAG, "正在获取交易记录: page=$page, type=$type")
            val api = RetrofitClient.getTransactionApi(tokenManager)
            val response = api.getTransactions(page, limit, type, startDate, endDate)

            if (response.success && response.data != null) {
                Log.d(TAG, "交易记录获取成功: ${response.data.transactions.size}条记录")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "获取交易记录失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetTransactions error", e)
            // Matching is by substring of the exception text, and the first match wins. A message
            // holding both "401" and "timeout" therefore maps to the login prompt. Callers get
            // only this text, not the original exception.
            val errorMessage = when {
                e.message?.contains("401") == true -> "请先登录"
                e.message?.contains("网络") == true -> "网络连接失败，请检查网络设置"
                e.message?.contains("timeout") == true -> "连接超时，请稍后重试"
                else -> e.message ?: "获取交易记录失败"
            }
            Result.failure(Exception(errorMessage))
        }
    }

}
