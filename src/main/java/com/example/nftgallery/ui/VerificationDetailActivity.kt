/*
 * Shows the signed-in user's real-name verification details: name, ID card number and verification
 * time. onCreate inflates the layout and builds a MainViewModel from the app's API repository and
 * token manager. It then makes the toolbar's back icon close the screen and starts loading.
 * Loading observes the view model's current user and asks it to refresh. Each non-null user either
 * fills the three fields, if verified, or closes the screen with a toast.
 */
package com.example.nftgallery.ui

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.databinding.ActivityVerificationDetailBinding
import com.example.nftgallery.viewmodel.MainViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory

/**
 * 实名认证详情Activity
 * 显示用户的实名认证基本信息
 */
class VerificationDetailActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "VerificationDetail"
    }

    private lateinit var binding: ActivityVerificationDetailBinding
    private lateinit var viewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityVerificationDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 初始化ViewModel
        val app = application as NFTGalleryApp
        val factory = ViewModelFactory(
            app.apiRepository,
            app.tokenManager
        )
        // The provider is scoped to this activity, so the same MainViewModel survives
        // configuration changes; the factory supplies its repository and token manager.
        viewModel = ViewModelProvider(this, factory)[MainViewModel::class.java]

        setupToolbar()
        loadVerificationInfo()
    }

    /**
     * 设置工具栏
     */
    private fun setupToolbar() {
        // The navigation icon just finishes the activity, with no state to save.
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * 加载认证信息
     */
    private fun loadVerificationInfo() {
        // The observer is attached before the refresh, and the screen may react twice: once to any
        // user the view model already holds, and again to the refreshed one.
        android.util.Log.d(TAG, "加载认证信息...")
        // 从当前用户信息中获取认证信息
        viewModel.currentUser.observe(this) { user ->
            if (user != null) {
                // Null users are skipped, so the screen keeps its layout defaults until a non-null
                // user arrives.
                android.util.Log.d(TAG, "用户信息: isVerified=${user.isVerified}, verifiedName=${user.verifiedName}")
                if (user.isVerified) {
                    displayVerificationInfo(user)
                } else {
                    // 如果用户未认证，返回上一页
                    Toast.makeText(this, "您还未完成实名认证", Toast.LENGTH_SHORT).show()
                    // Any emission with isVerified false closes the screen, even a held value that
                    // arrives before the refresh finishes.
                    finish()
                }
            }
        }
        // 刷新用户信息
        viewModel.refreshUser()
    }

    /**
     * 显示认证信息
     */
    private fun displayVerificationInfo(user: com.example.nftgallery.model.User) {
        // 姓名（后端已脱敏，直接显示，不做处理）
        if (!user.verifiedName.isNullOrEmpty()) {
            // Each of the three fields falls back to a waiting placeholder when its value is null
            // or empty, so a partly filled user still renders.
            binding.tvName.setText(user.verifiedName)
            android.util.Log.d(TAG, "姓名（脱敏）: ${user.verifiedName}")
        } else {
            binding.tvName.setText("等待后端返回...")
            android.util.Log.w(TAG, "[警告] 后端未返回 verifiedName 字段")
        }

        // 身份证号（后端已脱敏，直接显示，不做处理）
        if (!user.idCardNumber.isNullOrEmpty()) {
            binding.tvIdCardNumber.setText(user.idCardNumber)
            android.util.Log.d(TAG, "身份证号（脱敏）: ${user.idCardNumber}")
        } else {
            binding.tvIdCardNumber.setText("等待后端返回...")
            android.util.Log.w(TAG, "[警告] 后端未返回 idCardNumber 字段")
        }

        // 认证时间
        if (!user.verifiedAt.isNullOrEmpty()) {
            // The time is shown exactly as the string arrives, with only a label prefix added.
            binding.tvVerifiedTime.setText("认证时间：${user.verifiedAt}")
            android.util.Log.d(TAG, "认证时间: ${user.verifiedAt}")
        } else {
            binding.tvVerifiedTime.setText("认证时间：等待后端返回...")
            android.util.Log.w(TAG, "[警告] 后端未返回 verifiedAt 字段")
        }

        android.util.Log.d(TAG, "显示用户认证信息完成（部分字段可能未返回）")
    }

}
