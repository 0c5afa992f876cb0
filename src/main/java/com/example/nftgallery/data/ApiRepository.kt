package com.example.nftgallery.data

import android.util.Log
import com.example.nftgallery.network.RetrofitClient
import com.example.nftgallery.network.model.AuthData
import com.example.nftgallery.network.model.LoginRequest
import com.example.nftgallery.network.model.RegisterRequest
import com.example.nftgallery.network.model.UserResponse

// Register, login and profile requests; a successful auth saves the token and username,
// and failures are mapped to user-facing messages.
class ApiRepository(private val tokenManager: TokenManager) {

    private val TAG = "ApiRepository"

    suspend fun register(username: String, password: String): Result<AuthData> {
        return try {
            val api = RetrofitClient.getAuthApi(tokenManager)
            val response = api.register(RegisterRequest(username, password))
            // The token and username are saved only when the call succeeded and carried data, so a
            // failed response leaves stored values unchanged.
            if (response.success && response.data != null) {
                tokenManager.saveToken(response.data.token)
                tokenManager.saveUsername(response.data.user.username)
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "注册失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Register error", e)
            // Branches test substrings of the exception message in order and the first match wins,
            // so status codes are matched as text rather than parsed.
            val errorMsg = when {
                e.message?.contains("502") == true -> "服务器暂时不可用，请稍后重试"
                e.message?.contains("503") == true -> "服务器维护中，请稍后重试"
                e.message?.contains("500") == true -> "服务器内部错误，请联系管理员"
                // This must stay above the bare "用户名" branch, because a duplicate-name message
                // also contains "用户名" and would otherwise be reported as a format problem.
                e.message?.contains("409") == true ||
                e.message?.contains("用户名已存在") == true ||
                e.message?.contains("已存在") == true -> "该用户名已被注册"
                // The server's own wording is passed through when it mentions the username.
                e.message?.contains("用户名") == true -> e.message ?: "用户名格式不正确"
                e.message?.contains("密码") == true -> "密码格式不正确"
                e.message?.contains("网络") == true -> "网络连接失败，请检查网络设置"
                e.message?.contains("timeout") == true -> "连接超时，请稍后重试"
                else -> e.message ?: "注册失败，请稍后重试"
            }
            Result.failure(Exception(errorMsg))
        }
    }

    suspend fun login(username: String, password: String): Result<AuthData> {
        return try {
            val api = RetrofitClient.getAuthApi(tokenManager)
            val response = api.login(LoginRequest(username, password))
            if (response.success && response.data != null) {
                tokenManager.saveToken(response.data.token)
                tokenManager.saveUsername(response.data.user.username)
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "登录失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Login error", e)
            // Unlike register, an unmatched login failure always gets a fixed message, never the
            // raw exception text.
            val errorMsg = when {
                e.message?.contains("502") == true -> "服务器暂时不可用，请稍后重试"
                e.message?.contains("503") == true -> "服务器维护中，请稍后重试"
                e.message?.contains("500") == true -> "服务器内部错误，请联系管理员"
                e.message?.contains("用户名或密码错误") == true ||
                e.message?.contains("401") == true -> "用户名或密码错误"
                e.message?.contains("网络") == true -> "网络连接失败，请检查网络设置"
                e.message?.contains("timeout") == true -> "连接超时，请稍后重试"
                else -> "登录失败，请稍后重试"
            }
            Result.failure(Exception(errorMsg))
        }
    }

    suspend fun getProfile(): Result<UserResponse> {
        return try {
            val api = RetrofitClient.getAuthApi(tokenManager)
            val response = api.getProfile()
            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "获取用户信息失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetProfile error", e)
            // The exception is returned as-is, without the message mapping that register and login
            // apply.
            Result.failure(e)
        }
    }

}
