package com.example.nftgallery.data

import android.content.Context
import android.net.Uri
import android.util.Log

import com.example.nftgallery.network.RetrofitClient
import com.example.nftgallery.network.model.UpdateProfileRequest
import com.example.nftgallery.network.model.UserResponse

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ApiRepository(context: Context) {

    private val tokenManager = TokenManager(context)
    private val TAG = "ApiRepository"


    suspend fun uploadAvatar(context: Context, imageUri: Uri): Result<String> {
        return try {
            val stream = context.contentResolver.openInputStream(imageUri)
                ?: return Result.failure(Exception("无法读取图片"))

            // The timestamp gives each upload its own cache file, so separate calls don't
            // overwrite each other's copy.
            val file = File(
                context.cacheDir, "temp_avatar_${System.currentTimeMillis()}.jpg"
            )

            // The content is copied to a file first so its size can be measured and it can be sent
            // as a multipart body.
            file.outputStream().use { output ->
                stream.copyTo(output)
            }
            stream.close()

            // 文件大小检查
            val sizeMb = file.length().toDouble() / (1024 * 1024)
            // Files of up to 2 MiB inclusive pass, since the check is a strict greater-than; for
            // example, 2,097,152 bytes gives 2.0 and is uploaded.
            if (sizeMb > 2) {
                file.delete()
                return Result.failure(Exception("图片大小不能超过2MB"))
            }

            val requestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
            val filePart = MultipartBody.Part.createFormData(
                "avatar", file.name, requestBody
            )

            val api = RetrofitClient.getAuthApi(tokenManager)
            val response = api.uploadAvatar(filePart)

            file.delete()

            if (response.success && response.data != null) {
                Log.d(TAG, "Upload avatar success: ${response.data.url}")
                Result.success(response.data.url)
            } else {
                Result.failure(Exception(response.message ?: "上传失败"))
            }

        } catch (e: Exception) {
            Log.e(TAG, "Upload avatar error", e)
            // Thrown errors are mapped to user text by substring match on their message. Anything
            // unmatched gets the generic text.
            Result.failure(
                Exception(
                    when {
                        e.message?.contains("2MB") == true -> "图片大小不能超过2MB"
                        e.message?.contains("格式") == true -> "不支持的图片格式"
                        e.message?.contains("网络") == true -> "网络连接失败，请检查网络设置"
                        e.message?.contains("timeout") == true -> "上传超时，请稍后重试"
                        else -> "上传头像失败，请稍后重试"
                    }
                )
            )
        }
    }


    suspend fun uploadAndUpdateAvatar(context: Context, imageUri: Uri): Result<UserResponse> {
        return try {
            val uploadResult = uploadAvatar(context, imageUri)

            // A failed upload rethrows here with the message uploadAvatar already mapped, and the
            // catch below returns it unchanged.
            val avatarUrl = uploadResult.getOrThrow()

            // 更新用户资料
            Log.d(TAG, "Avatar uploaded, URL: $avatarUrl")
            updateProfile(avatar = avatarUrl)

        } catch (e: Exception) {
            Log.e(TAG, "Upload and update avatar error", e)
            Result.failure(e)
        }
    }


    suspend fun updateProfile(

        username: String? = null,
        bio: String? = null,
        birthday: String? = null,
        gender: String? = null,
        avatar: String? = null
    ): Result<UserResponse> {
        return try {
            val request = UpdateProfileRequest(
                username = username,
                bio = bio,
                birthday = birthday,
                gender = gender,
                avatar = avatar
            )

            val api = RetrofitClient.getAuthApi(tokenManager)
            val response = api.updateProfile(request)

            if (response.success && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "更新用户资料失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "UpdateProfile error", e)
            Result.failure(
                Exception(
                    when {
                        // When the message mentions the username, the original message is passed
                        // through instead of generic text.
                        e.message?.contains("用户名") == true -> e.message
                            ?: "用户名格式不正确"

                        e.message?.contains("已存在") == true -> "该用户名已被使用"

                        e.message?.contains("网络") == true -> "网络连接失败，请检查网络设置"

                        e.message?.contains("timeout") == true -> "连接超时，请稍后重试"

                        else -> "更新用户资料失败，请稍后重试"
                    }
                )
            )
        }
    }


    /**
     * This only clears the locally stored token and makes no network call.
     */
    suspend fun logout() {
        tokenManager.clearToken()
    }
}
