/*
 * Screen for withdrawing the wallet balance, which shows the available balance but does not yet
 * send any withdrawal. onCreate binds the layout and builds the WalletViewModel. It then wires the
 * buttons and attaches observers before calling loadWalletInfo, so balance, loading state and
 * errors all reach the UI. The withdraw button only plays haptic feedback and shows a coming-soon
 * toast.
 */
package com.example.nftgallery.ui

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.databinding.ActivityWithdrawBinding
import com.example.nftgallery.utils.HapticFeedback
import com.example.nftgallery.viewmodel.ViewModelFactory
import com.example.nftgallery.viewmodel.WalletViewModel

/**
 * Balance withdraw activity (placeholder).
 */
class WithdrawActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWithdrawBinding
    private lateinit var walletViewModel: WalletViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWithdrawBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupViewModels()
        setupClickListeners()
        observeViewModels()
        loadData()
    }

    private fun setupViewModels() {
        val app = application as NFTGalleryApp
        val factory = ViewModelFactory(
            app.apiRepository,
            app.tokenManager
        )
        // Scoped to this activity, so the wallet view model and its LiveData survive rotation.
        walletViewModel = ViewModelProvider(this, factory)[WalletViewModel::class.java]
    }

    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener {
            HapticFeedback.performLightHaptic(it)
            // Back goes through the dispatcher, so any registered back callbacks run before the
            // activity closes.
            onBackPressedDispatcher.onBackPressed()
        }
        binding.btnWithdraw.setOnClickListener {
            HapticFeedback.performLightHaptic(it)
            // This feature is under development
            Toast.makeText(this, "余额提现功能即将开放，敬请期待！", Toast.LENGTH_SHORT).show()
        }
    }

    private fun observeViewModels() {
        // The balance is formatted to two decimals with the default locale, e.g. 12.5 becomes "¥
        // 12.50".
        walletViewModel.walletInfo.observe(this) { wallet ->
            binding.tvAvailableBalance.text = String.format("¥ %.2f", wallet.balance)
        }

        // GONE rather than INVISIBLE, so the hidden progress bar takes no layout space.
        walletViewModel.isLoading.observe(this) { loading ->
            binding.progressBar.visibility = if (loading) android.view.View.VISIBLE else android.view.View.GONE
        }

        walletViewModel.errorMessage.observe(this) { error ->
            if (error != null) {
                // A non-null error is toasted each time it is delivered, including a repeat
                // delivery to the new observer after recreation.
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun loadData() {
        // This runs on every onCreate, so a rotation triggers a fresh wallet load.
        walletViewModel.loadWalletInfo()
    }
}
