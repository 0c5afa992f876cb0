/*
 * Keeps the mall screen's state in LiveData and fills it from ApiRepository.getMallItems. A full
 * load replaces the item list and pagination and records the category, storing null as "all".
 * loadMoreItems reads that stored pagination and category to fetch the next page and appends it,
 * so it does nothing until a full load has succeeded. exchangeItem reports through caller
 * callbacks and then reloads page 1 of the stored category.
 */
package com.example.nftgallery.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.nftgallery.data.ApiRepository
import com.example.nftgallery.network.model.ExchangeResponse
import com.example.nftgallery.network.model.MallItem
import com.example.nftgallery.network.model.MallPagination
import kotlinx.coroutines.launch

class MallViewModel(private val repository: ApiRepository) : ViewModel() {
    private val TAG = "MallViewModel"
    
    // 商品列表
    private val _mallItems = MutableLiveData<List<MallItem>>()
    val mallItems: LiveData<List<MallItem>> = _mallItems
    
    // 加载状态
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    
    // 错误消息
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage
    
    // 当前筛选类别
    private val _currentCategory = MutableLiveData<String>()
    val currentCategory: LiveData<String> = _currentCategory
    
    // 分页信息
    private val _pagination = MutableLiveData<MallPagination>()
    val pagination: LiveData<MallPagination> = _pagination

    // 下一页请求进行中
    private var isLoadingMore = false

    /**
     * 加载商城商品
     */
    fun loadMallItems(page: Int = 1, limit: Int = 20, category: String? = null) {
        viewModelScope.launch {
            // The flag is set before the suspending repository call and cleared after either
            // outcome, so it spans the whole request.
            _isLoading.value = true
            
            repository.getMallItems(page = page, limit = limit, category = category)
                .onSuccess { response ->
                    Log.d(TAG, "商城商品加载成功: ${response.items.size}个商品")
                    // Replaces the list rather than appending, even when page is not 1; only
                    // loadMoreItems appends.
                    _mallItems.value = response.items
                    _pagination.value = response.pagination
                    // On failure the category, items and pagination keep their previous values.
                    _currentCategory.value = category ?: "all"
                    // A success clears any error left by an earlier call, including one from
                    // loadMoreItems.
                    _errorMessage.value = null
                }
                .onFailure { exception ->
                    Log.e(TAG, "LoadMallItems error", exception)
                    _errorMessage.value = exception.message ?: "加载商品失败"
                }

            _isLoading.value = false
        }
    }

    /**
     * 刷新商品列表
     */
    fun refreshMallItems() {
        // Before any successful load the stored category is null, so a refresh loads unfiltered;
        // limit falls back to the default 20 rather than the stored pagination limit.
        loadMallItems(
            page = 1,
            category = if (_currentCategory.value == "all") null else _currentCategory.value
        )
    }

    /**
     * 按类别筛选商品
     */
    fun filterByCategory(category: String) {
        // "all" becomes null, so the repository is never sent "all" from here, while any other
        // string is passed through unchecked.
        loadMallItems(
            page = 1,
            category = if (category == "all") null else category
        )
    }

    /**
     * 加载更多商品（下一页）
     */
    fun loadMoreItems() {
        val currentPagination = _pagination.value
        // Nothing happens before the first successful load (pagination is null), once the last
        // page is reached, or while the next page is still being fetched.
        if (currentPagination != null && currentPagination.page < currentPagination.totalPages && !isLoadingMore) {
            // For example, stored page 2 of totalPages 5 requests page 3 with the limit the
            // previous response returned.
            val nextPage = currentPagination.page + 1
            val category = if (_currentCategory.value == "all") null else _currentCategory.value
            
            // Set synchronously before launching, so a second call made before the coroutine
            // finishes is rejected by the check above.
            isLoadingMore = true
            viewModelScope.launch {
                repository.getMallItems(page = nextPage, limit = currentPagination.limit, category = category)
                    .onSuccess { response ->
                        // 追加新商品到现有列表
                        val currentItems = _mallItems.value ?: emptyList()
                        // New items are appended in page order without removing duplicates.
                        _mallItems.value = currentItems + response.items
                        // Storing the response's pagination lets the next call continue from this
                        // page.
                        _pagination.value = response.pagination
                        Log.d(TAG, "加载更多商品成功: 新增${response.items.size}个")
                    }
                    .onFailure { exception ->
                        Log.e(TAG, "LoadMoreItems error", exception)
                        // On failure, items and pagination stay unchanged, so the next call asks
                        // for the same page again; isLoading is not touched on this path.
                        _errorMessage.value = exception.message ?: "加载更多商品失败"
                    }
                // Reset after both outcomes so later pages can be requested.
                isLoadingMore = false
            }
        }
    }

    /**
     * 兑换商品
     */
    fun exchangeItem(
        itemId: Int,
        quantity: Int = 1,
        onSuccess: (ExchangeResponse) -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            _isLoading.value = true

            val result = repository.exchangeItem(itemId, quantity)
            // Cleared before the refresh below starts, so the refresh's own loading state stands.
            _isLoading.value = false
            result
                .onSuccess { response ->
                    Log.d(TAG, "兑换成功: itemId=$itemId, 剩余积分=${response.remainingPoints}")
                    // The callback runs before the refresh is launched, and the refresh is its own
                    // coroutine, so the list updates after the callback returns.
                    onSuccess(response)
                    // 刷新商城列表
                    refreshMallItems()
                }
                .onFailure { exception ->
                    val errorMsg = exception.message ?: "兑换失败"
                    Log.e(TAG, "ExchangeItem error", exception)
                    // The failure goes only to the callback; errorMessage is left unchanged.
                    onError(errorMsg)
                }
        }
    }

    /**
     * 清除错误消息
     */
    fun clearError() {
        _errorMessage.value = null
    }

    /**
     * 获取商品类别列表
     */
    fun getCategories(): List<String> {
        // These keys match the cases in getCategoryDisplayName, and "all" is the one
        // filterByCategory turns into null.
        return listOf(
            "all",
            "membership",
            "decoration",
            "digital",
            "physical",
            "coupon"
        )
    }

    /**
     * 获取类别中文名称
     */
    fun getCategoryDisplayName(category: String): String {
        // Unknown keys are returned unchanged as their own display name.
        return when (category) {
            "all" -> "全部"
            "membership" -> "会员服务"
            "decoration" -> "装饰道具"
            "digital" -> "数字商品"
            "physical" -> "实物商品"
            "coupon" -> "优惠券"
            else -> category
        }
    }
}
