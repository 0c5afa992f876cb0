package com.example.nftgallery.data

import android.content.Context
import android.util.Log
import com.example.nftgallery.network.RetrofitClient
import com.example.nftgallery.network.model.NotificationListData
import com.example.nftgallery.network.model.TransactionDetailResponse

/**
 * Every method returns a Result instead of throwing; exceptions raised by the calls are caught and
 * returned as failures.
 */
class ApiRepository(private val context: Context) {

    private val tokenManager = TokenManager.getInstance(context)
    private val TAG = "ApiRepository"

    // ==================== 交易相关 ====================

    /**
     * 获取交易详情
     *
     * @param transactionId 交易记录ID
     * @return Result<TransactionDetailResponse>
     */
    suspend fun getTransactionDetail(transactionId: Int): Result<TransactionDetailResponse> {
        return try {
            // Only this method checks login before calling; the early return skips the catch
            // block, so its message is never remapped.
            if (!tokenManager.isLoggedIn()) {
                return Result.failure(Exception("请先登录"))
            }

            Log.d(TAG, "正在获取交易详情: transactionId=$transactionId")

            val transactionApi = RetrofitClient.getTransactionApi(tokenManager)
            val response = transactionApi.getTransactionDetail(transactionId)

            // A response flagged successful but carrying null data is still a failure, using the
            // server message or the default text.
            if (response.success && response.data != null) {
                Log.d(TAG, "交易详情获取成功")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "获取交易详情失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetTransactionDetail error", e)

            // 解析错误
            val errorMessage = when {
                // Status is detected by substring of the exception text, so "401" anywhere in the
                // message wins over "404", and other text passes through unchanged.
                e.message?.contains("401") == true -> "请先登录"
                e.message?.contains("404") == true -> "交易记录不存在"
                else -> e.message ?: "获取交易详情失败"
            }

            Result.failure(Exception(errorMessage))
        }
    }

    // ==================== 通知相关 ====================

    /**
     * 获取通知列表
     *
     * @param page 页码
     * @param limit 每页数量
     * @return Result<NotificationListData>
     */
    suspend fun getNotifications(page: Int = 1, limit: Int = 20): Result<NotificationListData> {
        return try {
            val notificationApi = RetrofitClient.getNotificationApi(tokenManager)
            val response = notificationApi.getNotifications(page, limit)

            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "获取通知列表失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetNotifications error", e)
            // Unlike getTransactionDetail, notification calls return the original exception, with
            // no status-code mapping.
            Result.failure(e)
        }
    }

    /**
     * 获取未读通知数量
     *
     * @return Result<Int>
     */
    suspend fun getUnreadCount(): Result<Int> {
        return try {
            val notificationApi = RetrofitClient.getNotificationApi(tokenManager)
            val response = notificationApi.getUnreadCount()

            if (response.success && response.data != null) {
                // Only the count is returned; the rest of the response data is dropped.
                Result.success(response.data.unreadCount)
            } else {
                Result.failure(Exception(response.message ?: "获取未读数量失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetUnreadCount error", e)
            Result.failure(e)
        }
    }

    /**
     * 标记单个通知为已读
     *
     * @param notificationId 通知ID
     * @return Result<Unit>
     */
    suspend fun markNotificationAsRead(notificationId: Int): Result<Unit> {
        return try {
            val notificationApi = RetrofitClient.getNotificationApi(tokenManager)
            val response = notificationApi.markAsRead(notificationId)

            // Here only the success flag matters; any response data is ignored.
            if (response.success) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message ?: "标记已读失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "MarkAsRead error", e)
            Result.failure(e)
        }
    }

    /**
     * 标记所有通知为已读
     *
     * @return Result<Unit>
     */
    suspend fun markAllNotificationsAsRead(): Result<Unit> {
        return try {
            val notificationApi = RetrofitClient.getNotificationApi(tokenManager)
            val response = notificationApi.markAllAsRead()

            if (response.success) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message ?: "标记全部已读失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "MarkAllAsRead error", e)
            Result.failure(e)
        }
    }

    /**
     * 删除通知
     *
     * @param notificationId 通知ID
     * @return Result<Unit>
     */
    suspend fun deleteNotification(notificationId: Int): Result<Unit> {
        return try {
            val notificationApi = RetrofitClient.getNotificationApi(tokenManager)
            val response = notificationApi.deleteNotification(notificationId)

            if (response.success) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message ?: "删除通知失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "DeleteNotification error", e)
            Result.failure(e)
        }
    }
}
