package com.example.nftgallery.data

import android.content.Context
import android.util.Log
import com.example.nftgallery.network.RetrofitClient
import com.example.nftgallery.network.model.InviteStats
import com.example.nftgallery.network.model.InvitedFriendsResponse

/**
 * Wraps the invite endpoints. Each call returns a Result and turns thrown exceptions into failures
 * with a user-facing message instead of rethrowing.
 */
class ApiRepository(private val context: Context) {

    private val tokenManager = TokenManager(context)
    private val TAG = "ApiRepository"

    /**
     * 获取邀请统计信息
     */
    suspend fun getInviteStats(): Result<InviteStats> {
        return try {
            // The return inside try exits the function directly, so a logged-out user gets a
            // failure with no network call made.
            if (!tokenManager.isLoggedIn()) {
                return Result.failure(Exception("请先登录"))
            }

            Log.d(TAG, "正在获取邀请统计")
            val api = RetrofitClient.getInviteApi(tokenManager)
            val response = api.getInviteStats()

            // 详细日志：打印整个 response
            Log.d(TAG, "====== 后端返回数据 ======")
            Log.d(TAG, "response.success: ${response.success}")
            Log.d(TAG, "response.message: ${response.message}")
            Log.d(TAG, "response.data: ${response.data}")

            if (response.success && response.data != null) {
                val stats = response.data
                Log.d(TAG, "邀请统计详细数据:")
                Log.d(TAG, "  totalInvited: ${stats.totalInvited}")
                Log.d(TAG, "  successfulInvites: ${stats.successfulInvites}")
                Log.d(TAG, "  pendingInvites: ${stats.pendingInvites}")
                Log.d(TAG, "  totalReward: ${stats.totalReward}")
                Log.d(TAG, "  inviteCode: '${stats.inviteCode}'")
                Log.d(TAG, "  inviteUrl: '${stats.inviteUrl}'")
                // recentInvites may be null, and then it is logged as size 0.
                Log.d(TAG, "  recentInvites size: ${stats.recentInvites?.size ?: 0}")
                Log.d(TAG, "==========================")

                // 如果 inviteCode 为空，尝试生成新的邀请码
                if (stats.inviteCode.isNullOrBlank()) {
                    Log.d(TAG, "邀请码为空，尝试生成新的邀请码")
                    try {
                        val codeResponse = RetrofitClient.getInviteApi(tokenManager).generateInviteCode()
                        if (codeResponse.success && codeResponse.data != null) {
                            val codeData = codeResponse.data
                            Log.d(TAG, "自动生成邀请码成功: code=${codeData.inviteCode}, url=${codeData.inviteUrl}")
                            // 更新统计信息
                            val updatedStats = stats.copy(
                                inviteCode = codeData.inviteCode,
                                inviteUrl = codeData.inviteUrl
                            )
                            // Returns early with the generated code and URL. All other stats
                            // fields come from the first response.
                            return Result.success(updatedStats)
                        } else {
                            Log.e(TAG, "生成邀请码失败: ${codeResponse.message}")
                        }
                    } catch (codeException: Exception) {
                        Log.e(TAG, "自动生成邀请码失败", codeException)
                    }
                }

                Result.success(stats)
            } else {
                Log.e(TAG, "获取邀请统计失败: success=${response.success}, message=${response.message}")
                Result.failure(Exception(response.message ?: "获取邀请统计失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetInviteStats error", e)
            // Mapping matches substrings of the exception message and the first match wins. A
            // message containing "401" gives the login prompt even if it also mentions a timeout.
            val errorMsg = when {
                e.message?.contains("401") == true -> "请先登录"
                e.message?.contains("网络") == true -> "网络连接失败，请检查网络设置"
                e.message?.contains("timeout") == true -> "连接超时，请稍后重试"
                else -> e.message ?: "获取邀请统计失败"
            }
            Result.failure(Exception(errorMsg))
        }
    }

    /**
     * 获取邀请好友列表
     * @param page 页码
     * @param limit 每页数量
     * @param status 状态筛选
     */
    suspend fun getInvitedFriends(
        page: Int = 1,
        limit: Int = 20,
        status: String? = null
    ): Result<InvitedFriendsResponse> {
        return try {
            if (!tokenManager.isLoggedIn()) {
                return Result.failure(Exception("请先登录"))
            }

            // limit is sent but not logged, and a null status is passed on unchanged.
            Log.d(TAG, "正在获取邀请好友列表: page=$page, status=$status")
            val api = RetrofitClient.getInviteApi(tokenManager)
            val response = api.getInvitedFriends(page, limit, status)

            if (response.success && response.data != null) {
                val friendsData = response.data
                Log.d(TAG, "邀请好友列表获取成功: ${friendsData.friends.size}个好友")
                Result.success(friendsData)
            } else {
                Result.failure(Exception(response.message ?: "获取邀请好友列表失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetInvitedFriends error", e)
            val errorMsg = when {
                e.message?.contains("401") == true -> "请先登录"
                e.message?.contains("网络") == true -> "网络连接失败，请检查网络设置"
                e.message?.contains("timeout") == true -> "连接超时，请稍后重试"
                else -> e.message ?: "获取邀请好友列表失败"
            }
            Result.failure(Exception(errorMsg))
        }
    }
}
