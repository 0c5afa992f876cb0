/*
 * Shows an about screen. onCreate inflates the view binding, tints the status bar, wires the back,
 * website and email buttons, and then fills in the version text and scrolls to the top. The back
 * button and the system back both set the same slide animation pair before the activity closes.
 * The website and email buttons pass the user to other apps through implicit intents, and any
 * failure becomes a ToastUtil message instead of a crash.
 */
package com.example.nftgallery.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.nftgallery.R
import com.example.nftgallery.databinding.ActivityAboutUsBinding
import com.example.nftgallery.utils.ToastUtil

/**
 * 联系我们页面
 */
class AboutUsActivity : AppCompatActivity() {
    
    /**
     * Assigned first in onCreate, because setupUI, setupClickListeners and loadContent all read
     * it.
     */
    private lateinit var binding: ActivityAboutUsBinding
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutUsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        setupUI()
        setupClickListeners()
        loadContent()
    }
    
    private fun setupUI() {
        // 设置状态栏颜色
        window.statusBarColor = getColor(R.color.purple_primary)
    }
    
    private fun setupClickListeners() {
        // 返回按钮
        binding.btnBack.setOnClickListener {
            binding.btnBack.performHapticFeedback(android.view.HapticFeedbackConstants.CLOCK_TICK)
            // Uses the same exit animation pair as onBackPressed, so both ways out of the screen
            // look alike.
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right)
            finish()
        }
        
        // 官网按钮
        binding.btnWebsite.setOnClickListener {
            binding.btnWebsite.performHapticFeedback(android.view.HapticFeedbackConstants.CONTEXT_CLICK)
            openWebsite("https://site.example")
        }
        
        // 客服邮箱按钮
        binding.btnEmail.setOnClickListener {
            binding.btnEmail.performHapticFeedback(android.view.HapticFeedbackConstants.CONTEXT_CLICK)
            sendEmail("support@mail.example")
        }
    }
    
    private fun loadContent() {
        // 获取应用版本信息
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName
        
        binding.tvVersion.text = "v$versionName"
        binding.tvBuildDate.text = "构建时间：2025年10月23日"
        
        // 滚动到顶部
        binding.scrollView.post {
            binding.scrollView.smoothScrollTo(0, 0)
        }
    }
    
    /**
     * 打开官网
     */
    private fun openWebsite(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: Exception) {
            ToastUtil.showError(this, "无法打开链接")
        }
    }
    
    /**
     * 发送邮件
     */
    private fun sendEmail(email: String) {
        try {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:$email")
            // resolveActivity returns null when no installed app handles mailto, so a warning
            // toast is shown instead of calling startActivity with no target.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                ToastUtil.showWarning(this, "未找到邮件应用")
            }
        } catch (e: Exception) {
            ToastUtil.showError(this, "无法发送邮件")
        }
    }
    
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right)
        super.onBackPressed()
    }
}
