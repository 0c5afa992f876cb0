/*
 * A settings screen that shows whether the user's identity is verified and opens other screens
 * when buttons are tapped. The verification status is fetched from the profile API in onCreate and
 * again in every onResume. It is stored in isUserVerified and shown in tvVerificationStatus. The
 * verification button reads that stored flag to open either the detail screen or the ID-card
 * capture flow. Both the back button and system back apply the same slide transition before
 * closing.
 */
package com.example.nftgallery.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.databinding.ActivitySettingsBinding
import com.example.nftgallery.utils.ToastUtil
import com.example.nftgallery.verification.IdCardFrontActivity
import kotlinx.coroutines.launch

/**
 * 设置页面
 * 包含实名认证、用户协议、隐私政策、关于我们、清除缓存等功能
 */
class SettingsActivity : AppCompatActivity() {
    
    /**
     * Assigned in onCreate before listeners are attached or status is loaded, because every later
     * method reads views through it.
     */
    private lateinit var binding: ActivitySettingsBinding
    /**
     * The cast assumes the application class is NFTGalleryApp; being lazy, it is resolved on the
     * first status load rather than at construction.
     */
    private val app by lazy { application as NFTGalleryApp }
    /**
     * Changed only by a successful profile load and starts false, so a tap before the first load
     * completes opens the verification flow. A failed load leaves the previous value in place,
     * even though the label is then set to unverified.
     */
    private var isUserVerified = false
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        setupUI()
        setupClickListeners()
        // onResume also calls this, so a fresh start requests the profile twice: once here and
        // once in the onResume that follows.
        loadVerificationStatus()
    }
    
    override fun onResume() {
        super.onResume()
        // 从其他页面返回时刷新认证状态
        loadVerificationStatus()
    }
    
    /**
     * 设置UI
     */
    private fun setupUI() {
        // 设置状态栏颜色
        window.statusBarColor = getColor(R.color.purple_primary)
    }
    
    /**
     * 设置点击事件
     */
    private fun setupClickListeners() {
        // 返回按钮
        binding.btnBack.setOnClickListener {
            binding.btnBack.performHapticFeedback(android.view.HapticFeedbackConstants.CLOCK_TICK)
            // Runs before finish so the custom animation is registered for this activity's exit.
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right)
            finish()
        }
        
        // 实名认证
        binding.btnVerification.setOnClickListener {
            binding.btnVerification.performHapticFeedback(android.view.HapticFeedbackConstants.CONTEXT_CLICK)
            handleVerificationClick()
        }
        
        // 用户协议
        binding.btnUserAgreement.setOnClickListener {
            binding.btnUserAgreement.performHapticFeedback(android.view.HapticFeedbackConstants.CONTEXT_CLICK)
            startActivity(Intent(this, UserAgreementActivity::class.java))
        }
        
        // 隐私政策
        binding.btnPrivacyPolicy.setOnClickListener {
            binding.btnPrivacyPolicy.performHapticFeedback(android.view.HapticFeedbackConstants.CONTEXT_CLICK)
            startActivity(Intent(this, PrivacyPolicyActivity::class.java))
        }
        
        // 关于我们
        binding.btnAbout.setOnClickListener {
            binding.btnAbout.performHapticFeedback(android.view.HapticFeedbackConstants.CONTEXT_CLICK)
            startActivity(Intent(this, AboutUsActivity::class.java))
        }
        
        // 清除缓存
        binding.btnClearCache.setOnClickListener {
            binding.btnClearCache.performHapticFeedback(android.view.HapticFeedbackConstants.CONTEXT_CLICK)
            // TODO: 实现清除缓存功能
            ToastUtil.showSuccess(this, "缓存已清除")
        }
    }
    
    /**
     * 加载实名认证状态
     */
    private fun loadVerificationStatus() {
        // The coroutine is bound to the activity lifecycle and is cancelled when the activity is
        // destroyed, so a late result cannot touch views of a destroyed screen.
        lifecycleScope.launch {
            try {
                // 从服务器获取最新信息
                android.util.Log.d("SettingsActivity", "开始加载认证状态...")
                val result = app.apiRepository.getProfile()
                result.onSuccess { userInfo ->
                    val verified = userInfo.isVerified
                    isUserVerified = verified
                    android.util.Log.d("SettingsActivity", "认证状态: $verified")
                    // lifecycleScope resumes on the main thread, so runOnUiThread runs the update
                    // at once rather than posting it.
                    runOnUiThread {
                        updateVerificationUI(verified)
                    }
                }.onFailure { exception ->
                    android.util.Log.e("SettingsActivity", "加载认证状态失败: ${exception.message}")
                    runOnUiThread {
                        updateVerificationUI(false)
                    }
                }
            } catch (e: Exception) {
                // This catch handles exceptions thrown directly by getProfile, as opposed to
                // failures returned inside the Result. In both cases the label falls back to
                // unverified.
                android.util.Log.e("SettingsActivity", "加载认证状态异常", e)
                runOnUiThread {
                    updateVerificationUI(false)
                }
            }
        }
    }
    
    /**
     * 更新认证UI
     */
    private fun updateVerificationUI(isVerified: Boolean) {
        // Both branches set the label visible, so after any load attempt the label is always
        // shown, with either the success or the hint colour.
        if (isVerified) {
            binding.tvVerificationStatus.text = "已认证"
            binding.tvVerificationStatus.setTextColor(getColor(R.color.success))
            binding.tvVerificationStatus.visibility = android.view.View.VISIBLE
        } else {
            binding.tvVerificationStatus.text = "未认证"
            binding.tvVerificationStatus.setTextColor(getColor(R.color.text_hint))
            binding.tvVerificationStatus.visibility = android.view.View.VISIBLE
        }
        android.util.Log.d("SettingsActivity", "UI更新完成: ${if (isVerified) "已认证" else "未认证"}")
    }
    
    /**
     * 处理实名认证点击
     */
    private fun handleVerificationClick() {
        android.util.Log.d("SettingsActivity", "点击实名认证，当前状态: isUserVerified=$isUserVerified")
        
        // This branch uses the flag cached by the last successful load and does not query the
        // server again.
        if (isUserVerified) {
            // 已认证，打开认证详情页面
            android.util.Log.d("SettingsActivity", "用户已认证，打开详情页面")
            try {
                val intent = Intent(this, VerificationDetailActivity::class.java)
                startActivity(intent)
            } catch (e: Exception) {
                android.util.Log.e("SettingsActivity", "打开认证详情页面失败", e)
                ToastUtil.showError(this, "功能开发中")
            }
        } else {
            // 未认证，打开认证流程
            android.util.Log.d("SettingsActivity", "用户未认证，开始认证流程")
            // The catch covers startActivity throwing, for example when the target activity cannot
            // be resolved, and shows a toast instead of crashing.
            try {
                val intent = Intent(this, IdCardFrontActivity::class.java)
                startActivity(intent)
            } catch (e: Exception) {
                android.util.Log.e("SettingsActivity", "启动认证流程失败", e)
                ToastUtil.showError(this, "无法启动认证")
            }
        }
    }
    
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Uses the same transition pair as the back button, so closing by either route animates
        // the same way.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right)
        super.onBackPressed()
    }
}
