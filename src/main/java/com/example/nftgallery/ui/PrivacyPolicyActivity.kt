/*
 * Shows the privacy policy text in a scrolling view, with the app's primary colour on the status
 * bar. onCreate sets the binding first, then styles the window, wires the buttons and fills in the
 * text. The back button, accept, decline and system back all request the same slide transition and
 * close the activity, and none of them sets a result or stores an acceptance flag.
 */
package com.example.nftgallery.ui

import android.os.Bundle
import android.view.HapticFeedbackConstants

import androidx.appcompat.app.AppCompatActivity

import com.example.nftgallery.R
import com.example.nftgallery.databinding.ActivityPrivacyPolicyBinding

/**
 * 隐私政策页面
 */
class PrivacyPolicyActivity : AppCompatActivity() {
    
    private lateinit var binding: ActivityPrivacyPolicyBinding
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be assigned before the three setup calls below because each one reads
        // it, and reading a lateinit property before assignment throws
        // UninitializedPropertyAccessException.
        binding = ActivityPrivacyPolicyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        setupUI()
        setupClickListeners()
        loadContent()
    }
    
    private fun setupUI() {
        // 设置状态栏颜色为应用主色调
        window.statusBarColor = getColor(R.color.purple_primary)
    }
    
    private fun setupClickListeners() {
        // 返回按钮点击
        binding.btnBack.setOnClickListener {
            binding.btnBack.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right)
            finish()
        }
        
        // 我已阅读并同意按钮点击
        binding.btnAccept.setOnClickListener {
            // Accept differs from back and decline only in its haptic constant, so the calling
            // screen cannot tell which button closed this page.
            binding.btnAccept.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            // 返回原页面
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right)
            finish()
        }
        
        // 不同意按钮点击
        binding.btnDecline.setOnClickListener {
            binding.btnDecline.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            // 返回原页面，不标记为已阅读
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right)
            finish()
        }
    }
    
    private fun loadContent() {
        // 加载隐私政策内容
        binding.tvContent.text = getString(R.string.privacy_policy_content)
        
        // 确保内容从顶部开始显示
        binding.scrollView.post {
            binding.scrollView.smoothScrollTo(0, 0)
        }
    }
    
    override fun onBackPressed() {
        // System back uses the same animation pair as the buttons, so every exit looks the same.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right)
        super.onBackPressed()
    }
}
