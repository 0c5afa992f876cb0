/*
 * Exposes wallet screen state as LiveData, but none of its methods calls the repository.
 * loadWalletInfo publishes a WalletResponse built from zero values, and the points exchange and
 * withdraw methods only post a fixed notice to errorMessage, so observers receive those notices as
 * ordinary error messages.
 */
package com.example.nftgallery.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.nftgallery.data.ApiRepository
import com.example.nftgallery.network.model.PointsExchangeResponse
import com.example.nftgallery.network.model.WalletResponse
import com.example.nftgallery.network.model.WithdrawResponse
import kotlinx.coroutines.launch

/**
 * 钱包页面 ViewModel
 * G点兑换和提现目前只提示"即将开放"
 */
class WalletViewModel(private val repository: ApiRepository) : ViewModel() {
    
    // LiveData
    private val _walletInfo = MutableLiveData<WalletResponse>()
    val walletInfo: LiveData<WalletResponse> = _walletInfo
    
    private val _exchangeResult = MutableLiveData<PointsExchangeResponse>()
    val exchangeResult: LiveData<PointsExchangeResponse> = _exchangeResult
    
    private val _withdrawResult = MutableLiveData<WithdrawResponse>()
    val withdrawResult: LiveData<WithdrawResponse> = _withdrawResult
    
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage
    
    /**
     * 加载钱包信息（返回空数据）
     */
    fun loadWalletInfo() {
        viewModelScope.launch {
            // Nothing suspends between these two assignments, so the loading flag goes true and
            // then false within a single coroutine step.
            _isLoading.value = true
            
            // 不调用接口，返回空数据
            val emptyWallet = WalletResponse(
                0.0,
                0,
                0.0,
                0.0
            )
            
            _walletInfo.value = emptyWallet
            _isLoading.value = false
        }
    }
    
    /**
     * G点兑换（返回"即将开放"）
     */
    fun exchangePoints(points: Int) {
        // 不实现实际功能，只提示"即将开放"
        _errorMessage.value = "G点兑换功能即将开放，敬请期待！"
    }
    
    /**
     * 提交提现申请（返回"即将开放"）
     */
    fun submitWithdraw(amount: Double, method: String, account: String, realName: String) {
        // 不实现实际功能，只提示"即将开放"
        _errorMessage.value = "提现功能即将开放，敬请期待！"
    }
}
