/*
 * Displays the user agreement text in a scrolling view and closes the screen on back, accept or
 * decline. All three buttons behave identically apart from the haptic constant; none records the
 * user's choice. Every exit applies the same slide transition.
 */
package com.example.nftgallery.ui

import android.os.Bundle
import android.view.HapticFeedbackConstants
import androidx.appcompat.app.AppCompatActivity
import com.example.nftgallery.R
import com.example.nftgallery.databinding.ActivityUserAgreementBinding

/**
 * 用户协议Activity
 */
class UserAgreementActivity : AppCompatActivity() {
    
    private lateinit var binding: ActivityUserAgreementBinding
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserAgreementBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        setupUI()
        setupClickListeners()
        loadContent()
    }
    
    private fun setupUI() {
        // Colours the status bar to match the screen's purple theme.
        window.statusBarColor = getColor(R.color.purple_primary)
    }
    
    private fun setupClickListeners() {
        // 返回
        binding.btnBack.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            // Same transition pair as on accept, decline and system back.
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right)
            finish()
        }
        
        // 同意
        binding.btnAccept.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right)
            finish()
        }
        
        // 拒绝
        binding.btnDecline.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right)
            finish()
        }
    }
    
    /**
     * 加载协议内容
     */
    private fun loadContent() {
        // 设置协议文本
        binding.tvContent.text = getString(R.string.user_agreement_content)
        
        // 滚动到顶部
        binding.scrollView.post {
            // Posting defers the scroll until after the new text has been laid out, so the scroll
            // position is measured against the loaded content.
            binding.scrollView.smoothScrollTo(0, 0)
        }
    }
    
    /**
     * Applies the same slide transition as the buttons when the system back action closes the
     * screen.
     */
    override fun onBackPressed() {
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right)
        super.onBackPressed()
    }
}
