package com.example.nftgallery.data

import android.util.Log
import com.example.nftgallery.network.RetrofitClient
import com.example.nftgallery.network.model.InviteCode
import com.example.nftgallery.network.model.UseInviteCodeRequest
import com.example.nftgallery.network.model.UseInviteCodeResponse
import com.example.nftgallery.network.model.VerificationRequest
import com.example.nftgallery.network.model.VerificationResponse

class ApiRepository(private val tokenManager: TokenManager) {
    private val TAG = "ApiRepository"

    /**
     * 生成邀请码
     */
    suspend fun generateInviteCode(): Result<InviteCode> {
        return try {
            if (!tokenManager.isLoggedIn()) {
                return Result.failure(Exception("请先登录"))
            }

            Log.d(TAG, "正在获取邀请码")
            val response = RetrofitClient.getInviteApi(tokenManager).generateInviteCode()

            if (response.success && response.data != null) {
                val inviteData = response.data
                val isNewCode = inviteData.isNew ?: false
                Log.d(TAG, if (isNewCode) "邀请码首次生成: ${inviteData.inviteCode}" else "获取已有邀请码: ${inviteData.inviteCode}")
                Result.success(inviteData)
            } else {
                Result.failure(Exception(response.message ?: "邀请码获取失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GenerateInviteCode error", e)
            val errorMessage = when {
                e.message?.contains("401") == true -> "请先登录"
                e.message?.contains("409") == true -> "您已有可用的邀请码"
                e.message?.contains("网络") == true -> "网络连接失败，请检查网络设置"
                e.message?.contains("timeout") == true -> "连接超时，请稍后重试"
                else -> e.message ?: "邀请码生成失败"
            }
            Result.failure(Exception(errorMessage))
        }
    }


    /**
     * 使用邀请码
     * @param inviteCode 邀请码
     */
    suspend fun useInviteCode(inviteCode: String): Result<UseInviteCodeResponse> {
        return try {
            if (!tokenManager.isLoggedIn()) {
                return Result.failure(Exception("请先登录"))
            }

            Log.d(TAG, "正在使用邀请码: $inviteCode")
            val request = UseInviteCodeRequest(inviteCode = inviteCode)
            val response = RetrofitClient.getInviteApi(tokenManager).useInviteCode(request)

            if (response.success && response.data != null) {
                Log.d(TAG, "邀请码使用成功: ${response.data.message}, 获得${response.data.reward}积分")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "邀请码使用失败"))
            }
        } catch (e: retrofit2.HttpException) {
            Log.e(TAG, "UseInviteCode HTTP error: ${e.code()}", e)

            // 尝试获取服务器返回的具体错误信息
            var errorMessage = "请先登录"
            try {
                val errorBody = e.response()?.errorBody()?.string()
                Log.d(TAG, "Error body: $errorBody")

                if (errorBody != null) {
                    val json = org.json.JSONObject(errorBody)
                    // 优先使用服务器返回的具体错误消息
                    errorMessage = json.optString("message", "邀请码使用失败")
                } else {
                    // 如果没有 error body，根据 HTTP 状态码返回默认消息
                    errorMessage = when(e.code()) {
                        400 -> "邀请码已被使用"
                        401 -> "请先登录"
                        409 -> "邀请码已被使用"
                        404 -> "邀请码无效或已过期"
                        else -> "邀请码使用失败"
                    }
                }
                Result.failure(Exception(errorMessage))
            } catch (e2: Exception) {
                Log.e(TAG, "Error parsing error body", e2)
                Result.failure(Exception("邀请码使用失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "UseInviteCode error", e)
            val errorMessage = when {
                e.message?.contains("网络") == true -> "网络连接失败，请检查网络设置"
                e.message?.contains("timeout") == true -> "连接超时，请稍后重试"
                else -> e.message ?: "邀请码使用失败"
            }
            Result.failure(Exception(errorMessage))
        }
    }

    // ==================== 实名认证 API ====================

    /**
     * 提交实名认证
     * @param realName 真实姓名
     * @param idCard 身份证号
     * @param faceSimilarity 人脸比对相似度
     * @param faceImage 人脸图片
     */
    suspend fun submitVerification(realName: String, idCard: String, faceSimilarity: Double, faceImage: String? = null): Result<VerificationResponse> {
        return try {
            val request = VerificationRequest(realName, idCard, faceSimilarity, faceImage)
            val response = RetrofitClient.getNftApi(tokenManager).submitVerification(request)

            if (response.success && response.data != null) {
                Log.d(TAG, "实名认证提交成功: ${response.data.verifiedName}")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "提交认证失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "SubmitVerification error", e)
            Result.failure(Exception(e.message ?: "提交认证失败"))
        }
    }

    /**
     * 获取认证状态
     */
    suspend fun getVerificationStatus(): Result<VerificationResponse> {
        return try {
            val response = RetrofitClient.getNftApi(tokenManager).getVerificationStatus()

            if (response.success && response.data != null) {
                Log.d(TAG, "认证状态获取成功: 已认证=${response.data.isVerified}")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "获取认证状态失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetVerificationStatus error", e)
            Result.failure(Exception(e.message ?: "获取认证状态失败"))
        }
    }

}
