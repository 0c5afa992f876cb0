/*
 * Keeps the gallery's screen state in LiveData fields that only this class writes, filling them
 * from ApiRepository calls run in viewModelScope. Each list, search or detail call sets isLoading
 * and clears errorMessage, then on success maps the network items through ModelMapper. Page 1
 * replaces the list and later pages are appended to it. A successful list or search stores a
 * loadPage closure holding its own filters, so loadMoreNFTs continues that query. Like and unlike
 * patch the matching list entry and the detail in place, and report their outcome through a
 * callback instead of errorMessage.
 */
package com.example.nftgallery.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.nftgallery.data.ApiRepository
import com.example.nftgallery.data.ModelMapper
import com.example.nftgallery.model.NFT
import com.example.nftgallery.network.model.NFTResponse
import kotlinx.coroutines.launch

/**
 * NFT ViewModel - 处理 NFT 相关的业务逻辑和 UI 状态管理
 */
class NFTViewModel(private val repository: ApiRepository) : ViewModel() {

    private val TAG = "NFTViewModel"

    // NFT 列表数据
    private val _nftList = MutableLiveData<List<NFT>>()
    val nftList: LiveData<List<NFT>> = _nftList

    // NFT 详情数据
    private val _nftDetail = MutableLiveData<NFTResponse?>()
    val nftDetail: LiveData<NFTResponse?> = _nftDetail

    // 加载状态
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    // 错误信息
    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?> = _errorMessage

    // 当前页码
    private val _currentPage = MutableLiveData<Int>(1)
    /**
     * Starts at 1, so a loadMoreNFTs call before any load has finished asks for page 2.
     */
    val currentPage: LiveData<Int> = _currentPage

    // 是否还有更多数据
    private val _hasMore = MutableLiveData<Boolean>(true)
    /**
     * Starts true, so paging is allowed until a response reports the last page.
     */
    val hasMore: LiveData<Boolean> = _hasMore

    // 当前分类
    private var currentCategory: String? = null

    // 加载下一页：沿用最近一次列表或搜索的条件
    private var loadPage: (Int) -> Unit = { loadNFTs(currentCategory, it) }

    /**
     * 加载 NFT 列表
     */
    fun loadNFTs(category: String? = null, page: Int = 1, sort: String? = null,
                    minPrice: Double? = null, maxPrice: Double? = null,
                    creator: String? = null, rarity: String? = null,
                    isFeatured: Boolean? = null) {
        // Each call starts its own coroutine and earlier ones keep running, so when calls overlap,
        // the response that arrives last sets the list.
        viewModelScope.launch {
            _isLoading.value = true
            _errorMessage.value = null
            // This is set before the request, so the default loadPage, which reads
            // currentCategory, follows the newest category even if that request fails.
            currentCategory = category

            // The page size is fixed at 20 for every list and search request.
            repository.getNFTs(page, 20, category = category, sort = sort,
                minPrice = minPrice, maxPrice = maxPrice,
                creator = creator, rarity = rarity, isFeatured = isFeatured)
                .onSuccess { data ->
                    Log.d(TAG, "加载NFT列表成功: ${data.nfts.size}个")
                    // The page and its sort and filters are recorded once it has loaded, so
                    // loadMoreNFTs counts on from here and a failed page is asked for again.
                    _currentPage.value = page
                    // The closure captures this call's filters. After loadNFTs("art", 1, sort =
                    // "price") succeeds, loadMoreNFTs runs loadNFTs("art", 2, "price", null, null,
                    // null, null, null).
                    loadPage = { loadNFTs(category, it, sort, minPrice, maxPrice, creator, rarity, isFeatured) }

                    val nftList = data.nfts.map { ModelMapper.toNFT(it) }

                    // A page other than 1 is appended to whatever list is showing, even if that
                    // list came from a different query.
                    if (page == 1) {
                        _nftList.value = nftList
                    } else {
                        val currentList = _nftList.value ?: emptyList()
                        _nftList.value = currentList + nftList
                    }

                    // If the server reports page 3 of totalPages 3, this is false and paging
                    // stops. If totalPages is 0, then 1 < 0 is false as well.
                    _hasMore.value = data.pagination.page < data.pagination.totalPages
                    _isLoading.value = false
                }
                .onFailure { error ->
                    Log.e(TAG, "加载NFT列表失败", error)
                    // A Throwable's message can be null, and then this looks the same as a cleared
                    // error.
                    _errorMessage.value = error.message
                    _isLoading.value = false
                }
        }
    }

    /**
     * 加载更多（分页）
     */
    fun loadMoreNFTs() {
        // With no page recorded, the fallback 1 makes the next page 2.
        val nextPage = (_currentPage.value ?: 1) + 1
        // Skips the call while any load is running, including a detail load, because all loads
        // share isLoading. It also skips once the last page is reached. A null isLoading counts as
        // not loading.
        if (_hasMore.value == true && _isLoading.value != true) {
            loadPage(nextPage)
        }
    }

    /**
     * 搜索 NFT
     */
    fun searchNFTs(query: String, category: String? = null,
                      minPrice: Double? = null, maxPrice: Double? = null,
                      sort: String? = null, creator: String? = null,
                      rarity: String? = null, page: Int = 1) {
        viewModelScope.launch {
            _isLoading.value = true
            _errorMessage.value = null

            repository.searchNFTs(query, category, page = page, limit = 20,
                sort = sort, minPrice = minPrice, maxPrice = maxPrice,
                creator = creator, rarity = rarity)
                .onSuccess { data ->
                    Log.d(TAG, "搜索NFT成功: ${data.nfts.size}个结果")

                    val nftList = data.nfts.map { ModelMapper.toNFT(it) }
                    // Page 1 of a search replaces the list; loadMoreNFTs appends the search's
                    // next pages.
                    _nftList.value = if (page == 1) nftList else (_nftList.value ?: emptyList()) + nftList
                    _currentPage.value = page
                    // The page goes last here because the closure follows searchNFTs's own
                    // parameter order, not the repository's.
                    loadPage = { searchNFTs(query, category, minPrice, maxPrice, sort, creator, rarity, it) }
                    _hasMore.value = data.pagination.page < data.pagination.totalPages
                    _isLoading.value = false
                }
                .onFailure { error ->
                    Log.e(TAG, "搜索NFT失败", error)
                    _errorMessage.value = error.message
                    _isLoading.value = false
                }
        }
    }

    /**
     * 加载 NFT 详情
     */
    fun loadNFTDetail(nftId: Int) {
        // This shares isLoading and errorMessage with the list calls, so opening a detail also
        // blocks loadMoreNFTs until it finishes.
        viewModelScope.launch {
            _isLoading.value = true
            _errorMessage.value = null

            repository.getNFTDetail(nftId)
                .onSuccess { data ->
                    Log.d(TAG, "加载NFT详情成功: ${data.name}")
                    // This replaces the whole detail, which updateNFTLikeStatus later patches by
                    // id.
                    _nftDetail.value = data
                    _isLoading.value = false
                }
                .onFailure { error ->
                    Log.e(TAG, "加载NFT详情失败", error)
                    _errorMessage.value = error.message
                    _isLoading.value = false
                }
        }
    }

    /**
     * 收藏 NFT
     */
    fun likeNFT(nftId: Int, onResult: (Result<Int>) -> Unit) {
        // Like and unlike leave isLoading and errorMessage untouched, so a failure reaches only
        // the caller's onResult.
        viewModelScope.launch {
            repository.likeNFT(nftId)
                .onSuccess { data ->
                    Log.d(TAG, "收藏成功: NFT=$nftId, likes=${data.likes}")
                    // 更新列表中的 NFT 状态
                    updateNFTLikeStatus(nftId, isLiked = true, newLikes = data.likes)
                    // The caller receives the like count that the server returned, not a count
                    // worked out locally.
                    onResult(Result.success(data.likes))
                }
                .onFailure { error ->
                    Log.e(TAG, "收藏失败", error)
                    onResult(Result.failure(error))
                }
        }
    }

    /**
     * 取消收藏 NFT
     */
    fun unlikeNFT(nftId: Int, onResult: (Result<Int>) -> Unit) {
        viewModelScope.launch {
            repository.unlikeNFT(nftId)
                .onSuccess { data ->
                    Log.d(TAG, "取消收藏成功: NFT=$nftId, likes=${data.likes}")
                    // 更新列表中的 NFT 状态
                    updateNFTLikeStatus(nftId, isLiked = false, newLikes = data.likes)
                    onResult(Result.success(data.likes))
                }
                .onFailure { error ->
                    Log.e(TAG, "取消收藏失败", error)
                    onResult(Result.failure(error))
                }
        }
    }

    /**
     * 加载用户收藏列表
     */
    fun loadCollectedNFTs(page: Int = 1) {
        viewModelScope.launch {
            _isLoading.value = true
            _errorMessage.value = null
            // The page is recorded before the request, so it stays set even if this page fails.
            _currentPage.value = page

            repository.getCollectedNFTs(page = page, limit = 20)
                .onSuccess { data ->
                    Log.d(TAG, "加载收藏列表成功: ${data.nfts.size}个")

                    val nftList = data.nfts.map { ModelMapper.toNFT(it) }

                    if (page == 1) {
                        _nftList.value = nftList
                    } else {
                        val currentList = _nftList.value ?: emptyList()
                        _nftList.value = currentList + nftList
                    }

                    _hasMore.value = data.pagination.page < data.pagination.totalPages
                    _isLoading.value = false
                }
                .onFailure { error ->
                    Log.e(TAG, "加载收藏列表失败", error)
                    _errorMessage.value = error.message
                    _isLoading.value = false
                }
        }
    }

    /**
     * 更新 NFT 收藏状态（在列表和详情中）
     */
    private fun updateNFTLikeStatus(nftId: Int, isLiked: Boolean, newLikes: Int) {
        // 更新列表中的状态（列表未加载时只更新详情）
        val currentList = _nftList.value ?: emptyList()
        // List items carry their id as a string, so the Int id is converted before comparing: 7
        // matches "7".
        val updatedList = currentList.map { nft ->
            if (nft.id == nftId.toString()) {
                nft.copy(isCollected = isLiked, likes = newLikes)
            } else {
                nft
            }
        }
        // The list is written back only if it was loaded, so a like made from the detail screen
        // never pushes an empty list to observers.
        if (_nftList.value != null) _nftList.value = updatedList

        // 更新详情中的状态
        _nftDetail.value?.let { detail ->
            if (detail.id == nftId) {
                // The detail's id is compared as an Int. The copy replaces the value so observers
                // see the change.
                _nftDetail.value = detail.copy(isLiked = isLiked, likes = newLikes)
            }
        }
    }

    /**
     * 清除错误信息
     */
    fun clearError() {
        // This puts errorMessage back to null, the same state every load starts with.
        _errorMessage.value = null
    }

    /**
     * 刷新数据
     */
    fun refresh(category: String? = null) {
        // This reloads page 1 with only a category. Sort, price, creator, rarity and featured
        // filters are dropped, and on success loadPage switches to these unfiltered settings.
        loadNFTs(category, 1)
    }
}
