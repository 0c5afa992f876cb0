/*
 * Wraps the backend's auth, profile, NFT, mall, points, transaction, notification, invite and
 * verification endpoints as suspend functions that return a Kotlin Result instead of throwing.
 * Each network method gets its API object from RetrofitClient with the shared TokenManager. The
 * token that register and login save there is the state later calls rely on, and logout clears it.
 * Most methods succeed only when the envelope's success flag is true and its data is non-null;
 * otherwise they return the server message or a fixed fallback text. Caught exceptions are either
 * passed through or turned into user-facing text by matching substrings such as status codes or
 * keywords in the exception message.
 */
package com.example.nftgallery.data

import android.content.Context
import android.net.Uri
import android.util.Log
import com.example.nftgallery.network.RetrofitClient
import com.example.nftgallery.network.model.AuthData
import com.example.nftgallery.network.model.CheckInData
import com.example.nftgallery.network.model.CheckInRecord
import com.example.nftgallery.network.model.CheckInStatus
import com.example.nftgallery.network.model.CollectedNFTsData
import com.example.nftgallery.network.model.ExchangeRequest
import com.example.nftgallery.network.model.ExchangeResponse
import com.example.nftgallery.network.model.InviteCode
import com.example.nftgallery.network.model.InviteStats
import com.example.nftgallery.network.model.InvitedFriendsResponse
import com.example.nftgallery.network.model.LikeData
import com.example.nftgallery.network.model.LoginRequest
import com.example.nftgallery.network.model.MallItemsResponse
import com.example.nftgallery.network.model.NFTListData
import com.example.nftgallery.network.model.NFTResponse
import com.example.nftgallery.network.model.NotificationListData
import com.example.nftgallery.network.model.PointsHistoryData
import com.example.nftgallery.network.model.PurchaseRequest
import com.example.nftgallery.network.model.PurchaseResponseFull
import com.example.nftgallery.network.model.RarityRule
import com.example.nftgallery.network.model.RegisterRequest
import com.example.nftgallery.network.model.StockInfo
import com.example.nftgallery.network.model.TransactionDetailResponse
import com.example.nftgallery.network.model.TransactionsResponse
import com.example.nftgallery.network.model.UpdateProfileRequest
import com.example.nftgallery.network.model.UseInviteCodeRequest
import com.example.nftgallery.network.model.UseInviteCodeResponse
import com.example.nftgallery.network.model.UserResponse
import com.example.nftgallery.network.model.VerificationRequest
import com.example.nftgallery.network.model.VerificationResponse
import com.google.gson.JsonParser
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.HttpException

// Register, login and profile requests; a successful auth saves the token and username,
// and failures are mapped to user-facing messages.
class ApiRepository(private val tokenManager: TokenManager) {

    /**
     * Log tag used by every Log call in this class.
     */
    private val TAG = "ApiRepository"

    /**
     * Sends the credentials in a RegisterRequest; on success it stores the returned token and
     * username in the TokenManager before returning the AuthData, so requests made afterwards
     * carry the new session.
     */
    suspend fun register(username: String, password: String): Result<AuthData> {
        return try {
            val api = RetrofitClient.getAuthApi(tokenManager)
            val response = api.register(RegisterRequest(username, password))
            // Both conditions are required: a response with success true but no data is still a
            // failure, and the fallback text is used only when the server sends no message.
            if (response.success && response.data != null) {
                // Token and username are saved only on this success path, so a failed registration
                // leaves any previously stored session untouched.
                tokenManager.saveToken(response.data.token)
                tokenManager.saveUsername(response.data.user.username)
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "注册失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Register error", e)
            // Branches are tested top to bottom and the first match wins; for a message like "HTTP
            // 409 Conflict" the 502, 503 and 500 checks fail and the 409 branch returns the
            // duplicate-username text.
            val errorMsg = when {
                e.message?.contains("502") == true -> "服务器暂时不可用，请稍后重试"
                e.message?.contains("503") == true -> "服务器维护中，请稍后重试"
                e.message?.contains("500") == true -> "服务器内部错误，请联系管理员"
                // The duplicate-name checks must stay above the generic username-keyword branch
                // below, because the duplicate text itself contains that keyword and would
                // otherwise be passed through raw.
                e.message?.contains("409") == true ||
                e.message?.contains("用户名已存在") == true ||
                e.message?.contains("已存在") == true -> "该用户名已被注册"
                // Any other message mentioning the username keyword is returned as the server's
                // own wording rather than replaced.
                e.message?.contains("用户名") == true -> e.message ?: "用户名格式不正确"
                e.message?.contains("密码") == true -> "密码格式不正确"
                e.message?.contains("网络") == true -> "网络连接失败，请检查网络设置"
                // String.contains is case-sensitive here, so only a lowercase "timeout" in the
                // message selects this branch.
                e.message?.contains("timeout") == true -> "连接超时，请稍后重试"
                else -> e.message ?: "注册失败，请稍后重试"
            }
            // The mapped text is wrapped in a new Exception; the original exception is only logged
            // above and is not attached as the cause.
            Result.failure(Exception(errorMsg))
        }
    }

    /**
     * Same flow as register: a successful login stores token and username, then returns the
     * AuthData.
     */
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
            val errorMsg = when {
                e.message?.contains("502") == true -> "服务器暂时不可用，请稍后重试"
                e.message?.contains("503") == true -> "服务器维护中，请稍后重试"
                e.message?.contains("500") == true -> "服务器内部错误，请联系管理员"
                // A 401 in the message and the server's own wrong-credentials text both map to one
                // message; unlike register, unmatched errors get a fixed text rather than the raw
                // message.
                e.message?.contains("用户名或密码错误") == true ||
                e.message?.contains("401") == true -> "用户名或密码错误"
                e.message?.contains("网络") == true -> "网络连接失败，请检查网络设置"
                e.message?.contains("timeout") == true -> "连接超时，请稍后重试"
                else -> "登录失败，请稍后重试"
            }
            Result.failure(Exception(errorMsg))
        }
    }

    /**
     * No local login check; the request goes out with whatever token the TokenManager holds, and a
     * thrown exception is returned unchanged.
     */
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
            Result.failure(e)
        }
    }

    /**
     * Copies the picked image into a cache file, rejects it above the size limit, uploads it as a
     * multipart part and returns the URL the server reports.
     */
    suspend fun uploadAvatar(context: Context, imageUri: Uri): Result<String> {
        return try {
            // openInputStream can return null for an unreadable Uri; the return inside try exits
            // the whole function with a failure before anything is written.
            val stream = context.contentResolver.openInputStream(imageUri)
                ?: return Result.failure(Exception("无法读取图片"))

            // The timestamp in the name keeps successive uploads from sharing one cache file.
            val file = File(
                context.cacheDir, "temp_avatar_${System.currentTimeMillis()}.jpg"
            )

            // use closes the output stream after the copy; the input stream is closed separately
            // on the next line.
            file.outputStream().use { output ->
                stream.copyTo(output)
            }
            stream.close()

            // 文件大小检查
            val sizeMb = file.length().toDouble() / (1024 * 1024)
            if (sizeMb > 2) {
                // The oversized file is removed before returning, and this failure bypasses the
                // catch block's message mapping.
                file.delete()
                return Result.failure(Exception("图片大小不能超过2MB"))
            }

            val requestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
            // The server receives the file under the form field name "avatar", with the generated
            // temporary name as its filename.
            val filePart = MultipartBody.Part.createFormData(
                "avatar", file.name, requestBody
            )

            val api = RetrofitClient.getAuthApi(tokenManager)
            val response = api.uploadAvatar(filePart)

            // The temporary file is deleted once the request has returned, before the response is
            // inspected, since only the URL in the response is needed afterwards.
            file.delete()

            if (response.success && response.data != null) {
                Log.d(TAG, "Upload avatar success: ${response.data.url}")
                Result.success(response.data.url)
            } else {
                Result.failure(Exception(response.message ?: "上传失败"))
            }

        } catch (e: Exception) {
            Log.e(TAG, "Upload avatar error", e)
            // Exceptions are mapped to fixed texts: a message mentioning 2MB, the format keyword,
            // the network keyword or a timeout gets a specific text; anything else gets the
            // generic upload failure.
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


    /**
     * Two-step chain: upload the image, then write the returned URL into the profile, returning
     * the updated user from the second step.
     */
    suspend fun uploadAndUpdateAvatar(context: Context, imageUri: Uri): Result<UserResponse> {
        return try {
            val uploadResult = uploadAvatar(context, imageUri)

            // getOrThrow rethrows the upload failure's exception, and the catch below returns that
            // same exception, so the caller sees the upload's mapped message unchanged.
            val avatarUrl = uploadResult.getOrThrow()

            // 更新用户资料
            Log.d(TAG, "Avatar uploaded, URL: $avatarUrl")
            // Only the avatar argument is set; the other profile parameters stay at their null
            // defaults, and this call's Result is returned directly.
            updateProfile(avatar = avatarUrl)

        } catch (e: Exception) {
            Log.e(TAG, "Upload and update avatar error", e)
            Result.failure(e)
        }
    }


    /**
     * All fields are optional so callers can send just the ones being changed; each is copied into
     * the UpdateProfileRequest as given.
     */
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
                        // The username-keyword branch is checked first, so a message mentioning
                        // both the username keyword and the already-exists keyword is passed
                        // through raw rather than mapped.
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
     * Only clears the locally stored token through the TokenManager; no request is sent to the
     * server.
     */
    suspend fun logout() {
        tokenManager.clearToken()
    }

    /**
     * Each call returns a Result; exceptions from the request are caught and come back as
     * Result.failure with a user-facing message.
     */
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
        // Every filter argument is forwarded to the API unchanged; the log line records only some
        // of them.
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
            
            // The NFT count is read from the returned list only after data is known to be
            // non-null.
            if (response.success && response.data != null) {
                Log.d(TAG, "NFT列表获取成功: ${response.data.nfts.size}个NFT")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "获取NFT列表失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetNFTs error", e)
            val errorMsg = when {
                // A 404 in the message becomes a not-found text; unmatched errors keep the raw
                // exception message, with the fallback used only when the message is null.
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
        // Unlike getNFTs, no status-code mapping is applied: failures carry the raw exception
        // message or the fixed search-failed text.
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
            Result.failure(Exception(e.message ?: "搜索失败"))
        }
    }
    
    /**
     * 获取NFT详情
     */
    suspend fun getNFTDetail(id: Int): Result<NFTResponse> {
        // Fetches one NFT by id; on error a 404 or the network keyword selects a fixed text,
        // otherwise the raw message is kept.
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
        // The local login check runs before any request; its return inside try exits the function
        // with a failure and no network traffic.
        return try {
            // 检查是否已登录
            if (!tokenManager.isLoggedIn()) {
                return Result.failure(Exception("请先登录"))
            }
            
            val api = RetrofitClient.getNftApi(tokenManager)
            val response = api.likeNFT(nftId)
            
            if (response.success && response.data != null) {
                // The returned LikeData carries the updated like count, which is logged here.
                Log.d(TAG, "收藏成功: NFT=$nftId, likes=${response.data.likes}")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "收藏失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "LikeNFT error", e)
            val errorMsg = when {
                // 401 maps to the login prompt, 409 to already-liked and 404 to not-found; the
                // order only matters when a message contains more than one of these codes.
                e.message?.contains("401") == true -> "请先登录"
                e.message?.contains("409") == true -> "已经收藏过了"
                e.message?.contains("404") == true -> "NFT不存在"
                else -> e.message ?: "收藏失败"
            }
            Result.failure(Exception(errorMsg))
        }
    }

    /**
     * 取消收藏NFT
     */
    suspend fun unlikeNFT(nftId: Int): Result<LikeData> {
        // Mirrors likeNFT, with the same local login check and the like count logged on success.
        return try {
            if (!tokenManager.isLoggedIn()) {
                return Result.failure(Exception("请先登录"))
            }

            val api = RetrofitClient.getNftApi(tokenManager)
            val response = api.unlikeNFT(nftId)

            if (response.success && response.data != null) {
                Log.d(TAG, "取消收藏成功: NFT=$nftId, likes=${response.data.likes}")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "取消收藏失败"))
            }

        } catch (e: Exception) {
            Log.e(TAG, "UnlikeNFT error", e)
            val errorMsg = when {
                e.message?.contains("401") == true -> "请先登录"
                // A 404 here covers both an NFT that was never liked and one that does not exist.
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
        // Requires a local login; page and limit are passed straight through to the API.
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
        // Buys quantity units of an NFT for the given points after a local login check; the
        // success data carries the transaction, remaining points, ownership and updated stock, all
        // logged here.
        return try {
            if (!tokenManager.isLoggedIn()) {
                return Result.failure(Exception("请先登录"))
            }

            Log.d(TAG, "正在购买NFT: $nftId, 积分: $points, 数量: $quantity")

            // Points and quantity travel in the request body; the NFT id is passed to the API call
            // separately.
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
                        // The error body can be read only once, so the string is captured here and
                        // reused for both the log and the parse.
                        val errorBody = e.response()?.errorBody()?.string()
                        Log.d(TAG, "错误响应体: $errorBody")

                        if (errorBody != null) {
                            // 尝试解析JSON错误信息
                            val jsonObject = JsonParser.parseString(errorBody).asJsonObject
                            val message = jsonObject.get("message")?.asString
                            Log.d(TAG, "解析到的错误信息: $message")
                            message ?: "购买失败"
                        } else {
                            // Status codes are consulted only when there is no error body at all:
                            // 401 asks the user to log in, 404 means not found, and anything else
                            // is a purchase failure.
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
                    e.message ?: "购买失败"
                }
            }

            Result.failure(Exception(errorMsg))
        }
    }

    /**
     * 获取NFT库存信息
     */
    suspend fun getNFTStock(nftId: Int): Result<StockInfo> {
        // No login check; stock and sale status are logged from the returned StockInfo.
        return try {
            val api = RetrofitClient.getNftApi(tokenManager)
            val response = api.getNFTStock(nftId)

            if (response.success && response.data != null) {
                Log.d(TAG, "库存信息获取成功: NFT=$nftId, stock=${response.data.stock}, status=${response.data.saleStatus}")
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message ?: "获取库存信息失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetNFTStock error", e)
            Result.failure(Exception(e.message ?: "获取库存信息失败"))
        }
    }

    /**
     * 获取稀有度规则列表
     */
    suspend fun getRarityRules(): Result<List<RarityRule>> {
        // An empty rule list still counts as success as long as data is non-null.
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
        // Uses the mall API; network-keyword and timeout messages get fixed texts, and anything
        // else keeps the raw message.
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
        // Sends an ExchangeRequest holding the item id and quantity after a local login check; the
        // success data includes the transaction id and remaining points.
        return try {
            // 检查登录状态
            if (!tokenManager.isLoggedIn()) {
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
                // 401 maps to the login prompt, 400 to insufficient points or an item that cannot
                // be exchanged, 404 to a missing item and 409 to insufficient stock.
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
        // No local login check and no message mapping: a thrown exception is returned unchanged.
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
            Result.failure(e)
        }
    }

    /**
     * Wraps the points and transaction calls so that each returns a Result instead of throwing. A
     * failure carries the server message, or a fixed fallback text when the server sends none.
     */
    // ========== 签到相关 ==========

    /**
     * 获取签到状态
     */
    suspend fun getCheckInStatus(): Result<CheckInStatus> {
        // The whole response is logged before the success check, so failed responses are also
        // visible in the log.
        return try {
            val api = RetrofitClient.getPointsApi(tokenManager)
            val response = api.getCheckInStatus()
            Log.d(TAG, "签到状态API响应: success=${response.success}, data=${response.data}")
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
        // Asks for the last days of check-in records, 30 by default, and passes the number through
        // without validation.
        return try {
            val api = RetrofitClient.getPointsApi(tokenManager)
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
        // Paged points history; failures carry the server message or the exception unchanged.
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
        // Requires a local login; the type and date strings are forwarded as given, without any
        // formatting or range check here.
        return try {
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
            // 401, network-keyword and timeout messages get fixed texts; anything else keeps the
            // raw message.
            val errorMessage = when {
                e.message?.contains("401") == true -> "请先登录"
                e.message?.contains("网络") == true -> "网络连接失败，请检查网络设置"
                e.message?.contains("timeout") == true -> "连接超时，请稍后重试"
                else -> e.message ?: "获取交易记录失败"
            }
            Result.failure(Exception(errorMessage))
        }
    }

    /**
     * Every method returns a Result instead of throwing; exceptions raised by the calls are caught and
     * returned as failures.
     */
    // ==================== 交易相关 ====================

    /**
     * 获取交易详情
     *
     * @param transactionId 交易记录ID
     * @return Result<TransactionDetailResponse>
     */
    suspend fun getTransactionDetail(transactionId: Int): Result<TransactionDetailResponse> {
        // Requires a local login; errors with 401 or 404 in the message are mapped, and others
        // keep their raw text.
        return try {
            if (!tokenManager.isLoggedIn()) {
                return Result.failure(Exception("请先登录"))
            }

            Log.d(TAG, "正在获取交易详情: transactionId=$transactionId")

            val transactionApi = RetrofitClient.getTransactionApi(tokenManager)
            val response = transactionApi.getTransactionDetail(transactionId)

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
        // The notification methods perform no local login check and return thrown exceptions
        // unchanged.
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
                // Only the count field is unwrapped from the response data and returned to the
                // caller.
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

            // Only the success flag is checked; any data in the response is ignored and Unit is
            // returned.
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
        // Like the single-item version, success depends only on the flag, not on data.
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
        // Deletion also succeeds on the flag alone, with Unit as the result.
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

    /**
     * 获取邀请统计信息
     */
    suspend fun getInviteStats(): Result<InviteStats> {
        // Fetches invite statistics; when the stats carry no usable invite code, one extra request
        // generates a code and the result is returned with that code and URL filled in.
        return try {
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
                Log.d(TAG, "  successfulInvites: ${stats.getSuccessfulInvites()}")
                Log.d(TAG, "  pendingInvites: ${stats.pendingInvites}")
                Log.d(TAG, "  totalReward: ${stats.getTotalReward()}")
                Log.d(TAG, "  inviteCode: '${stats.inviteCode}'")
                Log.d(TAG, "  inviteUrl: '${stats.inviteUrl}'")
                Log.d(TAG, "  recentInvites size: ${stats.recentInvites?.size ?: 0}")
                Log.d(TAG, "==========================")

                // 如果 inviteCode 为空，尝试生成新的邀请码
                if (stats.inviteCode.isNullOrBlank()) {
                    Log.d(TAG, "邀请码为空，尝试生成新的邀请码")
                    // The nested try keeps a failed generation from failing the whole call; the
                    // original stats are returned instead.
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
                            // This return leaves the function from inside the outer try with the
                            // patched stats.
                            return Result.success(updatedStats)
                        } else {
                            Log.e(TAG, "生成邀请码失败: ${codeResponse.message}")
                        }
                    } catch (codeException: Exception) {
                        Log.e(TAG, "自动生成邀请码失败", codeException)
                    }
                }

                // Reached when the stats already had a code, or when generating one failed or
                // returned no data.
                Result.success(stats)
            } else {
                Log.e(TAG, "获取邀请统计失败: success=${response.success}, message=${response.message}")
                Result.failure(Exception(response.message ?: "获取邀请统计失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "GetInviteStats error", e)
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

    /**
     * 生成邀请码
     */
    suspend fun generateInviteCode(): Result<InviteCode> {
        // Requires a local login; the response's isNew flag is read only to pick the log line,
        // with null treated as false.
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
                // A 409 maps to a message saying the user already has a usable code.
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
        // The HttpException catch is listed before the general Exception catch so that HTTP errors
        // get the server's own message; other exceptions fall through to the second catch.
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
                // The error body is read once and reused for the log and the JSON parse.
                val errorBody = e.response()?.errorBody()?.string()
                Log.d(TAG, "Error body: $errorBody")

                if (errorBody != null) {
                    // A body that is not valid JSON makes the constructor throw, which the inner
                    // catch turns into the generic failure; optString supplies the fallback when
                    // the message key is absent.
                    val json = org.json.JSONObject(errorBody)
                    // 优先使用服务器返回的具体错误消息
                    errorMessage = json.optString("message", "邀请码使用失败")
                } else {
                    // 如果没有 error body，根据 HTTP 状态码返回默认消息
                    errorMessage = when(e.code()) {
                        // Without a body, status codes decide: 400 and 409 both mean the code was
                        // already used, 401 asks for login, 404 means invalid or expired, and
                        // anything else is a generic failure.
                        400 -> "邀请码已被使用"
                        401 -> "请先登录"
                        409 -> "邀请码已被使用"
                        404 -> "邀请码无效或已过期"
                        else -> "邀请码使用失败"
                    }
                }
                // This try expression is the last expression of the catch block, so its value
                // becomes the function's result.
                Result.failure(Exception(errorMessage))
            } catch (e2: Exception) {
                Log.e(TAG, "Error parsing error body", e2)
                Result.failure(Exception("邀请码使用失败"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "UseInviteCode error", e)
            // Non-HTTP exceptions get the network or timeout texts, or keep their raw message.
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
        // No local login check; name, ID number, similarity score and the optional face image are
        // sent as given, and the success data is a VerificationResponse.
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
        // Reads the current verification state; failures carry the raw exception message or the
        // fixed fallback text.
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
