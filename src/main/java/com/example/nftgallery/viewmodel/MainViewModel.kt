/*
 * Holds the app's user, NFT, points, check-in and notification state for the screens, exposing
 * each piece as a read-only LiveData backed by a private MutableLiveData. Each public action
 * launches a coroutine in viewModelScope, calls ApiRepository (which returns a Result), converts
 * the response with ModelMapper and writes the outcome into the matching LiveData, or puts a
 * message into errorMessage on failure. Most loading actions share the single isLoading flag. Some
 * actions chain to others: liking reloads the NFT list, check-in reloads the user and points
 * history, and notification changes reload the notification list. Purchase, verification and
 * check-in status report to caller-supplied lambdas instead of LiveData.
 */
package com.example.nftgallery.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.nftgallery.data.ApiRepository
import com.example.nftgallery.model.CheckInResult
import com.example.nftgallery.model.NFT
import com.example.nftgallery.model.NFTFilter
import com.example.nftgallery.model.Notification
import com.example.nftgallery.model.PointsRecord
import com.example.nftgallery.model.User
import com.example.nftgallery.network.model.PurchaseResponseFull
import kotlinx.coroutines.launch

/**
 * 主要 ViewModel - 通过 Repository 访问后端 API
 */
class MainViewModel(
    private val repository: ApiRepository
) : ViewModel() {

    /**
     * Tag used by every Log call in this class.
     */
    private val TAG = "MainViewModel"

    // 用户状态
    private val _currentUser = MutableLiveData<User>()
    /**
     * Has no initial value, so observers receive nothing until refreshUser, updateUserProfile or
     * updateUserProfileSync first succeeds.
     */
    val currentUser: LiveData<User> = _currentUser

    // NFT 列表
    private val _nftList = MutableLiveData<List<NFT>>()
    /**
     * A page-1 load replaces this list and later pages are appended to it. A failed page-1 load
     * empties it, while a failed later page leaves the loaded items in place.
     */
    val nftList: LiveData<List<NFT>> = _nftList

    // 加载下一页（分类, 页码），沿用最近一次 loadNFTs 的排序和筛选
    private var loadNFTPage: (String, Int) -> Unit = { category, page -> loadNFTs(category, page) }

    // 收藏的 NFT
    private val _collectedNFTs = MutableLiveData<List<NFT>>()
    /**
     * Replaced in full on each refreshCollectedNFTs, and set to an empty list when that call
     * fails.
     */
    val collectedNFTs: LiveData<List<NFT>> = _collectedNFTs

    // 积分记录
    private val _pointsHistory = MutableLiveData<List<PointsRecord>>()
    /**
     * Holds only the first page of 50 records that refreshPointsHistory requests.
     */
    val pointsHistory: LiveData<List<PointsRecord>> = _pointsHistory

    // 通知列表
    private val _notifications = MutableLiveData<List<Notification>>()
    val notifications: LiveData<List<Notification>> = _notifications

    // 未读通知数
    private val _unreadNotificationCount = MutableLiveData<Int>()
    /**
     * Parsed from the notification response's pagination, and reset to 0 whenever the list fails
     * to load.
     */
    val unreadNotificationCount: LiveData<Int> = _unreadNotificationCount

    // 签到结果
    private val _checkInResult = MutableLiveData<Result<CheckInResult>>()
    /**
     * Wraps a Result so observers can tell a successful check-in from a failed one. Only checkIn
     * writes it.
     */
    val checkInResult: LiveData<Result<CheckInResult>> = _checkInResult

    // 搜索结果
    private val _searchResults = MutableLiveData<List<NFT>>()
    /**
     * Each search replaces this list, whatever page was requested, and a failed search empties it.
     */
    val searchResults: LiveData<List<NFT>> = _searchResults

    // NFT 详情
    private val _nftDetail = MutableLiveData<NFT?>()
    /**
     * Not cleared when a detail request fails, so it keeps showing the last NFT that loaded.
     */
    val nftDetail: LiveData<NFT?> = _nftDetail

    // 加载状态
    private val _isLoading = MutableLiveData<Boolean>()
    /**
     * Shared by all actions that toggle it, so it does not show which request is running.
     */
    val isLoading: LiveData<Boolean> = _isLoading

    // 错误消息
    private val _errorMessage = MutableLiveData<String?>()
    /**
     * Only ever set to a message on failure. Nothing in this class resets it to null.
     */
    val errorMessage: LiveData<String?> = _errorMessage

    /**
     * 刷新用户信息
     */
    fun refreshUser() {
        // The coroutine runs on viewModelScope's main dispatcher, which lets the LiveData values
        // below be set directly.
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.getProfile()
            result.onSuccess { response ->
                _currentUser.value = com.example.nftgallery.data.ModelMapper.toUser(response)
                android.util.Log.d(TAG, "User refreshed: ${response.username}, points: ${response.points}, avatar: ${response.avatar}")
                android.util.Log.d(TAG, "[验证] 后端返回 isVerified: ${response.isVerified}, verifiedAt: ${response.verifiedAt}")
                android.util.Log.d(TAG, "[验证] 后端返回 verifiedName: ${response.verifiedName}")
            }.onFailure { e ->
                _errorMessage.value = e.message ?: "获取用户信息失败"
                android.util.Log.e(TAG, "RefreshUser error", e)
            }
            // Reached after either branch, so the loading flag clears on success and on failure
            // alike.
            _isLoading.value = false
        }
    }

    /**
     * 更新用户资料
     */
    fun updateUserProfile(
        username: String? = null,
        bio: String? = null,
        birthday: String? = null,
        gender: String? = null,
        avatar: String? = null
    ) {
        // Every parameter defaults to null and is passed through to the repository unchanged.
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.updateProfile(username, bio, birthday, gender, avatar)
            result.onSuccess { response ->
                _currentUser.value = com.example.nftgallery.data.ModelMapper.toUser(response)
                android.util.Log.d(TAG, "User profile updated: ${response.username}")
            }.onFailure { e ->
                _errorMessage.value = e.message ?: "更新用户资料失败"
                android.util.Log.e(TAG, "UpdateUserProfile error", e)
            }
            _isLoading.value = false
        }
    }

    /**
     * 更新用户资料（挂起版本）
     */
    suspend fun updateUserProfileSync(
        username: String? = null,
        bio: String? = null,
        birthday: String? = null,
        gender: String? = null,
        avatar: String? = null
    ): Result<User> {
        // Unlike updateUserProfile, this version leaves isLoading and errorMessage untouched and
        // returns the outcome to the caller. It sets LiveData.value directly, so it must be called
        // from the main thread. An exception thrown inside the try is returned as Result.failure
        // instead of propagating.
        return try {
            val result = repository.updateProfile(username, bio, birthday, gender, avatar)
            // ModelMapper.toUser runs twice on success: once for currentUser and once for the
            // mapped Result returned to the caller.
            result.onSuccess { response ->
                _currentUser.value = com.example.nftgallery.data.ModelMapper.toUser(response)
                android.util.Log.d(TAG, "User profile updated: ${response.username}")
            }.map { response ->
                com.example.nftgallery.data.ModelMapper.toUser(response)
            }
        } catch (e: Exception) {
            android.util.Log.e(TAG, "UpdateUserProfileSync error", e)
            Result.failure(e)
        }
    }

    /**
     * 刷新 NFT 列表
     */
    fun refreshNFTList(category: String? = null) {
        // Loads page 1 with no sort or filters. Because it goes through loadNFTs, it also clears
        // any filters that loadMoreNFTs would otherwise reuse.
        loadNFTs(category = category ?: NFTFilter.CATEGORY_ALL)
    }

    /**
     * 从后端获取 NFT 列表（支持筛选和排序）
     */
    fun loadNFTs(
        category: String = NFTFilter.CATEGORY_ALL,
        page: Int = 1,
        sort: String? = null,
        minPrice: Double? = null,
        maxPrice: Double? = null,
        creator: String? = null,
        rarity: String? = null,
        isFeatured: Boolean? = null,
        search: String? = null
    ) {
        // 加载更多时沿用这次的排序和筛选
        loadNFTPage = { nextCategory, nextPage ->
            loadNFTs(nextCategory, nextPage, sort, minPrice, maxPrice, creator, rarity, isFeatured, search)
        }
        // loadNFTPage is replaced before this coroutine starts. A loadMoreNFTs call made while
        // this request is still running therefore already uses the new sort and filters.
        viewModelScope.launch {
            _isLoading.value = true
            // CATEGORY_ALL is sent as a null category, so the request carries no category filter
            // at all.
            val apiCategory = if (category == NFTFilter.CATEGORY_ALL) null else category
            
            android.util.Log.d(TAG, "loadNFTs 开始: category=$category, sort=$sort, minPrice=$minPrice, maxPrice=$maxPrice, page=$page")
            
            // The page size of 20 here must stay equal to the 20 that loadMoreNFTs uses to work
            // out the next page number.
            val result = repository.getNFTs(
                page,
                20,
                apiCategory,
                sort,
                minPrice,
                maxPrice,
                creator,
                rarity,
                isFeatured,
                search
            )
            result.onSuccess { response ->
                val nfts = response.nfts.map { com.example.nftgallery.data.ModelMapper.toNFT(it) }
                if (page == 1) {
                    _nftList.value = nfts
                } else {
                    // Appends to the list as it is when the response arrives. Requesting page 2
                    // twice would therefore add the same items twice.
                    val currentList = _nftList.value ?: emptyList()
                    _nftList.value = currentList + nfts
                }
                android.util.Log.d(TAG, "NFT list loaded: ${nfts.size} items, page: $page")
            }.onFailure { e ->
                _errorMessage.value = e.message ?: "获取NFT列表失败"
                // A failed first page empties the list. A failed later page keeps what is already
                // shown, so the user can retry paging.
                if (page == 1) {
                    _nftList.value = emptyList()
                }
                android.util.Log.e(TAG, "LoadNFTs error", e)
            }
            _isLoading.value = false
        }
    }

    /**
     * 加载更多 NFT（分页）
     */
    fun loadMoreNFTs(category: String = NFTFilter.CATEGORY_ALL) {
        val currentList = _nftList.value ?: emptyList()
        // The next page is derived from how many items are already loaded, at 20 per page, the
        // same size loadNFTs requests. For example, 40 loaded items give 40 / 20 + 1 = 3. An empty
        // or never-loaded list gives page 1, which replaces the list instead of appending. A last
        // page that held fewer than 20 items means there is nothing more. Sort and filters stay
        // those of the last loadNFTs call.
        if (currentList.size % 20 != 0) return
        val nextPage = (currentList.size / 20) + 1
        // The stored lambda keeps the sort and filters of the last loadNFTs call, but the category
        // comes from this argument. When the argument is left out, it defaults to CATEGORY_ALL.
        loadNFTPage(category, nextPage)
    }

    /**
     * 搜索 NFT（支持筛选）
     */
    fun searchNFT(
        query: String,
        category: String? = null,
        page: Int = 1,
        sort: String? = null,
        minPrice: Double? = null,
        maxPrice: Double? = null,
        creator: String? = null,
        rarity: String? = null
    ) {
        viewModelScope.launch {
            _isLoading.value = true
            // Uses the same page size of 20 as loadNFTs. Results go to searchResults rather than
            // nftList, so the browsing list and its paging are unaffected.
            val result = repository.searchNFTs(query, category, page, 20, sort, minPrice, maxPrice, creator, rarity)
            result.onSuccess { response ->
                val nfts = response.nfts.map { com.example.nftgallery.data.ModelMapper.toNFT(it) }
                _searchResults.value = nfts
                android.util.Log.d(TAG, "Search results: ${nfts.size} items with filters")
            }.onFailure { e ->
                _errorMessage.value = e.message ?: "搜索失败"
                _searchResults.value = emptyList()
                android.util.Log.e(TAG, "SearchNFT error", e)
            }
            _isLoading.value = false
        }
    }

    /**
     * 获取NFT详情
     */
    fun getNFTDetail(nftId: Int) {
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.getNFTDetail(nftId)
            result.onSuccess { response ->
                val nft = com.example.nftgallery.data.ModelMapper.toNFT(response)
                _nftDetail.value = nft
                android.util.Log.d(TAG, "NFT detail loaded: ${nft.title}")
            }.onFailure { e ->
                _errorMessage.value = e.message ?: "获取NFT详情失败"
                android.util.Log.e(TAG, "GetNFTDetail error", e)
            }
            _isLoading.value = false
        }
    }

    /**
     * 收藏 NFT（点赞）
     */
    fun collectNFT(nftId: Int) {
        // Does not touch isLoading. On success, refreshNFTList reloads page 1 of all categories
        // with no filters. This replaces any appended pages and clears the filters that
        // loadMoreNFTs reuses.
        viewModelScope.launch {
            val result = repository.likeNFT(nftId)
            result.onSuccess { response ->
                android.util.Log.d(TAG, "NFT collected: $nftId, likes: ${response.likes}")
                // 刷新列表
                refreshNFTList()
            }.onFailure { e ->
                _errorMessage.value = e.message ?: "收藏失败"
                android.util.Log.e(TAG, "CollectNFT error", e)
            }
        }
    }

    /**
     * 取消收藏 NFT（取消点赞）
     */
    fun uncollectNFT(nftId: Int) {
        // On success this reloads the collected list instead of the main NFT list, so the unliked
        // item disappears from the collection screen.
        viewModelScope.launch {
            val result = repository.unlikeNFT(nftId)
            result.onSuccess { response ->
                android.util.Log.d(TAG, "NFT uncollected: $nftId, likes: ${response.likes}")
                // 刷新收藏列表
                refreshCollectedNFTs()
            }.onFailure { e ->
                _errorMessage.value = e.message ?: "取消收藏失败"
                android.util.Log.e(TAG, "UncollectNFT error", e)
            }
        }
    }

    /**
     * 购买 NFT
     */
    fun purchaseNFT(
        nftId: Int,
        points: Int,
        quantity: Int = 1,
        onSuccess: (PurchaseResponseFull) -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.purchaseNFT(nftId, points, quantity)
            // isLoading is cleared before the result is handled, so onSuccess and onError both run
            // with loading already false.
            _isLoading.value = false
            
            result.onSuccess { response ->
                android.util.Log.d(TAG, "购买成功: transactionId=${response.transaction.id}, 剩余积分=${response.remainingPoints}")
                android.util.Log.d(TAG, "拥有信息: 总拥有=${response.ownership.totalOwned}, 本次购买=${response.ownership.newQuantity}")
                android.util.Log.d(TAG, "库存更新: stock=${response.nft.stock}, supply=${response.nft.currentSupply}")
                // refreshUser starts its own coroutine to fetch the new point balance. onSuccess
                // runs straight after without waiting for it, so currentUser may still show the
                // old points when the callback fires.
                refreshUser()
                onSuccess(response)
            }.onFailure { error ->
                val errorMessage = error.message ?: "购买失败"
                _errorMessage.value = errorMessage
                android.util.Log.e(TAG, "PurchaseNFT error", error)
                // A failure is reported twice: through errorMessage for observers and through
                // onError for the caller.
                onError(errorMessage)
            }
        }
    }

    /**
     * 刷新收藏列表
     */
    fun refreshCollectedNFTs() {
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.getCollectedNFTs()
            result.onSuccess { response ->
                val nfts = response.nfts.map { com.example.nftgallery.data.ModelMapper.toNFT(it) }
                _collectedNFTs.value = nfts
                android.util.Log.d(TAG, "Collected NFTs loaded: ${nfts.size} items")
            }.onFailure { e ->
                _errorMessage.value = e.message ?: "获取收藏列表失败"
                _collectedNFTs.value = emptyList()
                android.util.Log.e(TAG, "RefreshCollectedNFTs error", e)
            }
            _isLoading.value = false
        }
    }

    /**
     * 每日签到
     */
    fun checkIn() {
        // On success, the result is published first. refreshUser and refreshPointsHistory then
        // each launch their own request, so the new points and the new record arrive later and
        // independently.
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.checkIn()
            result.onSuccess { response ->
                val checkInResult = com.example.nftgallery.data.ModelMapper.toCheckInResult(response)
                _checkInResult.value = Result.success(checkInResult)
                android.util.Log.d(TAG, "Check-in success: ${response.points} points, ${response.continuousDays} days")
                refreshUser()
                refreshPointsHistory()
            }.onFailure { e ->
                _checkInResult.value = Result.failure(e)
                _errorMessage.value = e.message ?: "签到失败"
                android.util.Log.e(TAG, "CheckIn error", e)
            }
            _isLoading.value = false
        }
    }

    /**
     * 刷新积分记录
     */
    fun refreshPointsHistory() {
        viewModelScope.launch {
            _isLoading.value = true
            // Always asks for page 1 with 50 records. Older records are never loaded here.
            val result = repository.getPointsHistory(1, 50)
            result.onSuccess { response ->
                val records = response.records.map { com.example.nftgallery.data.ModelMapper.toPointsRecordModel(it) }
                _pointsHistory.value = records
                android.util.Log.d(TAG, "Points history loaded: ${records.size} items")
            }.onFailure { e ->
                _errorMessage.value = e.message ?: "获取积分记录失败"
                _pointsHistory.value = emptyList()
                android.util.Log.e(TAG, "RefreshPointsHistory error", e)
            }
            _isLoading.value = false
        }
    }

    /**
     * 获取签到状态
     */
    fun getCheckInStatus(callback: (Boolean, Int) -> Unit) {
        // Touches neither isLoading nor errorMessage. A failed request reaches the callback as
        // (false, 0), the same values as a user who has not checked in and has no streak.
        viewModelScope.launch {
            android.util.Log.d(TAG, "getCheckInStatus - 开始查询签到状态")
            val result = repository.getCheckInStatus()
            result.onSuccess { status ->
                android.util.Log.d(TAG, "getCheckInStatus - 成功: hasCheckedIn=${status.hasCheckedIn}, continuousDays=${status.continuousDays}")
                callback(status.hasCheckedIn, status.continuousDays)
            }.onFailure { e ->
                android.util.Log.e(TAG, "getCheckInStatus - 失败: ${e.message}", e)
                callback(false, 0)
            }
        }
    }

    /**
     * 获取签到历史记录
     */
    fun getCheckInHistory(callback: (List<String>) -> Unit) {
        viewModelScope.launch {
            // Passes 30 to the repository and hands the callback only each entry's date string.
            // Any failure becomes an empty list.
            val result = repository.getCheckInHistory(30)
            result.onSuccess { history ->
                callback(history.map { it.date })
            }.onFailure {
                callback(emptyList())
            }
        }
    }

    /**
     * 刷新通知列表
     */
    fun refreshNotifications() {
        viewModelScope.launch {
            _isLoading.value = true
            val result = repository.getNotifications()
            result.onSuccess { response ->
                val notifications = response.notifications.map { com.example.nftgallery.data.ModelMapper.toNotification(it) }
                _notifications.value = notifications
                // The unread count arrives as a string. A value such as "abc" that is not an
                // integer counts as 0.
                val unreadCount = response.pagination.unread.toIntOrNull() ?: 0
                _unreadNotificationCount.value = unreadCount
                android.util.Log.d(TAG, "Notifications loaded: ${notifications.size} items, $unreadCount unread")
            }.onFailure { e ->
                _errorMessage.value = e.message ?: "获取通知列表失败"
                _notifications.value = emptyList()
                _unreadNotificationCount.value = 0
                android.util.Log.e(TAG, "RefreshNotifications error", e)
            }
            _isLoading.value = false
        }
    }

    /**
     * 标记通知为已读
     */
    fun markNotificationAsRead(notificationId: Int) {
        // On success the whole notification list is reloaded, which also brings back the updated
        // unread count from the server. Local state is not edited.
        viewModelScope.launch {
            val result = repository.markNotificationAsRead(notificationId)
            result.onSuccess {
                android.util.Log.d(TAG, "Notification marked as read: $notificationId")
                refreshNotifications()
            }.onFailure { e ->
                _errorMessage.value = e.message ?: "标记已读失败"
                android.util.Log.e(TAG, "MarkAsRead error", e)
            }
        }
    }

    /**
     * 标记所有通知为已读
     */
    fun markAllNotificationsAsRead() {
        viewModelScope.launch {
            // Like markNotificationAsRead, this relies on the full reload that follows to update
            // the list and the unread count.
            val result = repository.markAllNotificationsAsRead()
            result.onSuccess {
                android.util.Log.d(TAG, "All notifications marked as read")
                refreshNotifications()
            }.onFailure { e ->
                _errorMessage.value = e.message ?: "标记全部已读失败"
                android.util.Log.e(TAG, "MarkAllAsRead error", e)
            }
        }
    }

    /**
     * 删除通知
     */
    fun deleteNotification(notificationId: Int) {
        viewModelScope.launch {
            // The deleted item only disappears once the list reload that follows succeeds.
            val result = repository.deleteNotification(notificationId)
            result.onSuccess {
                android.util.Log.d(TAG, "Notification deleted: $notificationId")
                refreshNotifications()
            }.onFailure { e ->
                _errorMessage.value = e.message ?: "删除通知失败"
                android.util.Log.e(TAG, "DeleteNotification error", e)
            }
        }
    }

    /**
     * 提交实名认证
     */
    fun submitVerification(
        realName: String?,
        idCard: String?,
        faceSimilarity: Double,
        faceImage: String? = null,
        onComplete: (Boolean, String?) -> Unit
    ) {
        // Runs before any coroutine starts. Null, empty or whitespace-only input calls onComplete
        // straight away with a failure, and no request is sent.
        if (realName.isNullOrBlank() || idCard.isNullOrBlank()) {
            onComplete(false, "姓名或身份证号不能为空")
            return
        }
        
        viewModelScope.launch {
            _isLoading.value = true
            // After the isNullOrBlank check, realName and idCard are smart-cast to non-null String
            // for this call.
            val result = repository.submitVerification(realName, idCard, faceSimilarity, faceImage)
            _isLoading.value = false
            
            result.onSuccess { response ->
                android.util.Log.d(TAG, "实名认证成功: ${response.verifiedName}")
                // Reloads the profile so currentUser picks up the verification fields now returned
                // by the backend, before onComplete reports success.
                refreshUser()
                onComplete(true, "实名认证成功")
            }.onFailure { error ->
                val errorMessage = error.message ?: "提交认证失败"
                _errorMessage.value = errorMessage
                android.util.Log.e(TAG, "SubmitVerification error", error)
                onComplete(false, errorMessage)
            }
        }
    }

    /**
     * 获取实名认证状态
     */
    fun getVerificationStatus(onComplete: (com.example.nftgallery.network.model.VerificationResponse?) -> Unit) {
        // Reports a failure only as a null response to onComplete. Neither errorMessage nor
        // isLoading is changed.
        viewModelScope.launch {
            val result = repository.getVerificationStatus()
            result.onSuccess { response ->
                android.util.Log.d(TAG, "认证状态: 已认证=${response.isVerified}")
                onComplete(response)
            }.onFailure { error ->
                android.util.Log.e(TAG, "GetVerificationStatus error", error)
                onComplete(null)
            }
        }
    }
}
