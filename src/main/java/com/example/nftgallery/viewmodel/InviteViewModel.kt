/*
 * Backs an invite screen: each public action launches a coroutine in viewModelScope, calls
 * ApiRepository and posts the outcome to LiveData for stats, the generated code, the code-use
 * result, the friends list and error text. A shared reference counter lets overlapping requests
 * drive one loading flag, which turns false only when the last counted request ends. Friends are
 * paged from the server by status, and the pages collect in allFriendsList. The verified filter is
 * then applied on the client after each page arrives, so a chosen filter holds across later pages.
 */
package com.example.nftgallery.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.nftgallery.data.ApiRepository
import com.example.nftgallery.network.model.InviteCode
import com.example.nftgallery.network.model.InviteStats
import com.example.nftgallery.network.model.InvitedFriend
import com.example.nftgallery.network.model.UseInviteCodeResponse
import kotlinx.coroutines.launch

/**
 * 邀请ViewModel
 */
class InviteViewModel(
    private val repository: ApiRepository
) : ViewModel() {

    private val TAG = "InviteViewModel"

    private val _inviteStats = MutableLiveData<InviteStats?>()
    val inviteStats: LiveData<InviteStats?> = _inviteStats

    private val _invitedFriends = MutableLiveData<List<InvitedFriend>>()
    val invitedFriends: LiveData<List<InvitedFriend>> = _invitedFriends
    
    // 保留完整的好友列表用于客户端筛选
    private var allFriendsList: List<InvitedFriend> = emptyList()

    private val _inviteCode = MutableLiveData<InviteCode?>()
    val inviteCode: LiveData<InviteCode?> = _inviteCode

    /**
     * Holds the whole Result, so observers see both success and failure; a failure also fills the
     * error stream.
     */
    private val _useCodeResult = MutableLiveData<Result<UseInviteCodeResponse>?>()
    val useCodeResult: LiveData<Result<UseInviteCodeResponse>?> = _useCodeResult

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    // 引用计数，支持多个并发请求
    private var loadingTasks = 0

    // 分页相关
    private var currentPage = 1
    private val limit = 20
    private var hasMore = true
    private var currentStatus: String? = null
    /**
     * Guards only load-more calls against overlapping page requests; a fresh load starts even
     * while this is true.
     */
    private var loadingFriends = false

    // 客户端认证状态筛选（null=全部），加载更多时沿用
    private var verifiedFilter: Boolean? = null

    /**
     * 加载邀请统计
     */
    fun loadInviteStats() {
        startLoading()
        viewModelScope.launch {
            val result = repository.getInviteStats()
            result.onSuccess { stats ->
                _inviteStats.postValue(stats)
                Log.d(TAG, "邀请统计加载成功: inviteCode=${stats.inviteCode}")
            }.onFailure { e ->
                _error.postValue(e.message ?: "加载邀请统计失败")
                Log.e(TAG, "Error loading invite stats", e)
            }
            stopLoading()
        }
    }

    /**
     * 加载邀请好友列表
     * @param status 好友状态筛选
     * @param isLoadMore 是否为加载更多操作
     */
    fun loadInvitedFriends(status: String? = null, isLoadMore: Boolean = false) {
        // 如果不是加载更多，重置分页状态
        if (!isLoadMore) {
            // A fresh load restarts at page 1 and replaces the list, so the status filter can
            // change without mixing results.
            currentPage = 1
            hasMore = true
            currentStatus = status
        } else {
            // 加载更多时，如果没有更多数据了或仍在加载，直接返回
            if (!hasMore || loadingFriends) {
                // With no more pages, or a request still running, load-more launches nothing and
                // leaves the counter untouched, so no page is fetched twice.
                return
            }
        }

        // 只有在不是加载更多时才显示全局 loading
        if (!isLoadMore) {
            // Only fresh loads touch the loading counter, so paging in more rows does not show the
            // global spinner.
            startLoading()
        }
        
        loadingFriends = true
        viewModelScope.launch {
            // 使用当前的状态筛选条件
            val result = repository.getInvitedFriends(currentPage, limit, currentStatus)
            result.onSuccess { friendsData ->
                val newFriends = friendsData.friends
                
                // 合并数据到 allFriendsList
                if (isLoadMore) {
                    // Appends the new page to a copy and swaps the reference in.
                    val merged = allFriendsList.toMutableList()
                    merged.addAll(newFriends)
                    allFriendsList = merged
                } else {
                    allFriendsList = newFriends
                }
                // 按已选的认证状态筛选后显示
                filterByVerificationStatus(verifiedFilter)
                
                // 更新分页信息
                hasMore = newFriends.size == limit // 如果返回的数据少于limit，说明没有更多了
                // A page of 20 rows sets hasMore and moves to page 2; a page of 7 ends paging. If
                // the final page holds exactly 20 rows, one more load-more fetches an empty page
                // before hasMore turns false.
                if (hasMore) {
                    currentPage++
                }
                Log.d(TAG, "[好友列表] 加载成功: ${newFriends.size}个好友, 总计${allFriendsList.size}个")
            }.onFailure { e ->
                _error.postValue(e.message ?: "加载邀请好友列表失败")
                Log.e(TAG, "Error loading invited friends", e)
            }
            // Cleared after both success and failure, so a failed page does not block later
            // load-more calls.
            loadingFriends = false
            // 只有在不是加载更多时才隐藏全局 loading
            if (!isLoadMore) {
                stopLoading()
            }
        }
    }

    /**
     * 生成邀请码
     */
    fun generateInviteCode() {
        startLoading()
        viewModelScope.launch {
            val result = repository.generateInviteCode()
            result.onSuccess { code ->
                _inviteCode.postValue(code)
                Log.d(TAG, "邀请码生成成功: ${code.inviteCode}")
            }.onFailure { e ->
                _error.postValue(e.message ?: "邀请码生成失败")
                Log.e(TAG, "Error generating invite code", e)
            }
            stopLoading()
        }
    }

    /**
     * 使用邀请码
     */
    fun useInviteCode(code: String) {
        // Checked before startLoading, so a blank code never raises the counter and needs no
        // matching stopLoading.
        if (code.isBlank()) {
            _error.postValue("请输入邀请码")
            return
        }

        startLoading()
        viewModelScope.launch {
            // Input such as " ab12 " is sent as "AB12".
            val normalizedCode = code.trim().uppercase()
            val result = repository.useInviteCode(normalizedCode)
            _useCodeResult.postValue(result)
            result.onSuccess { response ->
                Log.d(TAG, "邀请码使用成功: ${response.message}, 获得${response.reward}积分")
            }.onFailure { e ->
                _error.postValue(e.message ?: "邀请码使用失败")
                Log.e(TAG, "Error using invite code", e)
            }
            stopLoading()
        }
    }

    /**
     * 筛选邀请好友列表（按状态筛选，服务端分页）
     */
    fun filterByStatus(status: String?) {
        // Setting currentStatus here repeats what the fresh load inside loadInvitedFriends already
        // does.
        currentStatus = status
        loadInvitedFriends(status = status, isLoadMore = false)
    }
    
    /**
     * 筛选邀请好友列表（按认证状态筛选，客户端筛选）
     * @param isVerified 筛选条件：true=已认证, false=未认证, null=全部
     */
    fun filterByVerificationStatus(isVerified: Boolean?) {
        // Stored so each later page in loadInvitedFriends is filtered the same way.
        verifiedFilter = isVerified
        // 客户端筛选已加载的数据
        val filteredFriends = when (isVerified) {
            true -> allFriendsList.filter { it.isVerified }   // 只显示已认证的
            false -> allFriendsList.filter { !it.isVerified } // 只显示未认证的
            null -> allFriendsList                             // 显示全部
        }
        
        // 更新显示
        _invitedFriends.postValue(filteredFriends)
        Log.d(TAG, "[筛选] isVerified=$isVerified, 结果数量=${filteredFriends.size}, 总数=${allFriendsList.size}")
    }

    /**
     * 清除错误信息
     */
    fun clearError() {
        // Sets the value directly instead of posting it, so this must be called on the main
        // thread.
        _error.value = null
    }

    /**
     * 开始加载（引用计数）
     */
    private fun startLoading() {
        // Locks on the ViewModel instance so the count and the posted flag change together when
        // coroutines finish on other threads.
        synchronized(this) {
            loadingTasks++
            _loading.postValue(true)
        }
    }

    /**
     * 停止加载（引用计数）
     */
    private fun stopLoading() {
        synchronized(this) {
            loadingTasks--
            if (loadingTasks <= 0) {
                loadingTasks = 0
                _loading.postValue(false)
            }
        }
    }
}
