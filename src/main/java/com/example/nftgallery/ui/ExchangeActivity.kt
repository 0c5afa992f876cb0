/*
 * Shows the user's points and wallet balance on an exchange screen; the exchange button itself
 * only shows a coming-soon toast. Both view models come from one ViewModelFactory built from the
 * application's repository and token manager. onCreate must create the view models before it
 * attaches observers and starts loading. The observers then copy currentUser points, the formatted
 * balance, progress visibility and error toasts into the binding as refreshUser and loadWalletInfo
 * deliver data.
 */
package com.example.nftgallery.ui

import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.databinding.ActivityExchangeBinding
import com.example.nftgallery.utils.HapticFeedback
import com.example.nftgallery.viewmodel.MainViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory
import com.example.nftgallery.viewmodel.WalletViewModel
import android.os.Bundle

/**
 * G点兑换页面
 */
class ExchangeActivity : AppCompatActivity() {
    
    private lateinit var binding: ActivityExchangeBinding
    private lateinit var mainViewModel: MainViewModel
    private lateinit var walletViewModel: WalletViewModel
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExchangeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        setupViewModels()
        setupClickListeners()
        observeViewModels()
        loadData()
    }
    
    private fun setupViewModels() {
        val app = application as NFTGalleryApp
        val factory = ViewModelFactory(app.apiRepository, app.tokenManager)
        // Both providers are scoped to this activity, so the same view model instances are
        // returned when the activity is recreated after a configuration change.
        walletViewModel = ViewModelProvider(this, factory)[com.example.nftgallery.viewmodel.WalletViewModel::class.java]
        mainViewModel = ViewModelProvider(this, factory)[MainViewModel::class.java]
    }
    
    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener {
            HapticFeedback.performLightHaptic(it)
            // Goes through the dispatcher so this button gets the same back handling as the system
            // back.
            onBackPressedDispatcher.onBackPressed()
        }
        
        binding.btnExchange.setOnClickListener {
            HapticFeedback.performLightHaptic(it)
            Toast.makeText(this, "G点兑换功能即将开放，敬请期待！", Toast.LENGTH_SHORT).show()
        }
    }
    
    private fun observeViewModels() {
        // 观察用户数据
        mainViewModel.currentUser.observe(this) { user ->
            user?.let {
                binding.tvCurrentPoints.text = it.points.toString()
            }
        }
        
        // 观察钱包信息
        walletViewModel.walletInfo.observe(this) { wallet ->
            binding.tvCurrentBalance.text = String.format("¥ %.2f", wallet.balance)
        }
        
        // 加载状态
        walletViewModel.isLoading.observe(this) { isLoading ->
            binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
        
        // 错误消息
        walletViewModel.errorMessage.observe(this) { message ->
            message?.let {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        }
    }
    
    private fun loadData() {
        // 刷新用户信息
        mainViewModel.refreshUser()
        
        // 加载钱包信息
        walletViewModel.loadWalletInfo()
    }
}
