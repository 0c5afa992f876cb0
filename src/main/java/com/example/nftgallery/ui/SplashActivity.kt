/*
 * Shows a loading spinner at launch, then decides between skipping to the main screen and showing
 * sign-in and sign-up buttons. A stored token is read first; with none, the buttons appear at
 * once. With a token, the activity observes the view model's login state and then requests the
 * profile. Success opens MainActivity, and an error clears the token and shows the buttons. The
 * observer must be registered before the profile request so that no state change is missed.
 */
package com.example.nftgallery.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.nftgallery.MainActivity
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.databinding.ActivitySplashBinding
import com.example.nftgallery.viewmodel.AuthViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory
import kotlinx.coroutines.launch

/**
 * 启动页Activity 
 * 应用启动展示页面
 */
class SplashActivity : AppCompatActivity() {
    
    /**
     * Assigned in onCreate before any other method touches views, so every later access finds it
     * set.
     */
    private lateinit var binding: ActivitySplashBinding
    /**
     * Casts lazily on first use; the application class must be NFTGalleryApp or this cast throws.
     */
    private val app by lazy { application as NFTGalleryApp }
    
    /**
     * The factory runs only on first access of viewModel, and its repository and token manager
     * come from the application object.
     */
    private val viewModel: AuthViewModel by viewModels {
        ViewModelFactory(app.apiRepository, app.tokenManager)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // Listeners are attached while the buttons are hidden and only become reachable once
        // showLoginOptions reveals them.
        setupClickListeners()
        
        // 先隐藏按钮，等登录状态检查完成
        binding.btnSignIn.visibility = android.view.View.INVISIBLE
        // INVISIBLE keeps the buttons' layout space, so revealing them later does not shift the
        // screen.
        binding.btnSignUp.visibility = android.view.View.INVISIBLE
        binding.loadingIndicator.visibility = android.view.View.VISIBLE
        
        // 检查登录状态
        checkLoginStatus()
    }
    
    /**
     * 检查登录状态，如果已登录则自动跳转到主页面
     */
    private fun checkLoginStatus() {
        // Runs in the activity's lifecycle scope, so the check is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch {
            try {
                Log.d("SplashActivity", "========== 开始检查登录状态 ==========")
                
                // 读取token
                val token = app.tokenManager.getTokenSync()
                
                // Logs at most the first 10 characters of the token, e.g. a null token logs just
                // "null".
                val tokenStatus = if (token == null) "null" else "有值(${token.take(10)}...)"
                Log.d("SplashActivity", "读取 Token: $tokenStatus")
                
                // An empty token is treated the same as a missing one.
                if (token.isNullOrEmpty()) {
                    // 未登录，显示按钮
                    Log.d("SplashActivity", "❌ Token 不存在，显示登录页面")
                    showLoginOptions()
                    return@launch
                }
                
                // 有token，尝试自动登录
                Log.d("SplashActivity", "✅ Token 存在，尝试自动登录...")
                // The observer lambda captures this flag, so once a Success or Error has been
                // handled, any later emissions are ignored and navigation or clearing happens at
                // most once.
                var hasHandled = false
                viewModel.loginState.observe(this@SplashActivity) { state ->
                    // 防止重复处理
                    if (hasHandled) {
                        Log.d("SplashActivity", "已处理过，忽略: ${state?.javaClass?.simpleName}")
                        return@observe
                    }
                    
                    Log.d("SplashActivity", "收到登录状态: ${state?.javaClass?.simpleName ?: "null"}")
                    when (state) {
                        is AuthViewModel.LoginState.Success -> {
                            hasHandled = true
                            Log.d("SplashActivity", "✅ 自动登录成功，跳转到主界面")
                            navigateToMain()
                        }
                        is AuthViewModel.LoginState.Error -> {
                            hasHandled = true
                            Log.e("SplashActivity", "❌ Token 无效: ${state.message}")
                            // Token 无效，清除并显示登录选项
                            lifecycleScope.launch {
                                app.tokenManager.clearToken()
                            }
                            showLoginOptions()
                        }
                        is AuthViewModel.LoginState.Loading -> {
                            Log.d("SplashActivity", "⏳ 正在加载用户信息...")
                            // 保持加载状态
                        }
                        else -> {
                            Log.d("SplashActivity", "⚠️ 其他状态: ${state?.javaClass?.simpleName}")
                        }
                    }
                }
                
                // Called after observe so the states this request produces reach the observer
                // above.
                Log.d("SplashActivity", "调用 getProfile()...")
                viewModel.getProfile()
            } catch (e: Exception) {
                // Only failures raised before the observer fires land here; exceptions inside the
                // observer callback run later, outside this try.
                Log.e("SplashActivity", "❌ 检查登录状态失败", e)
                // 出错时显示登录选项
                showLoginOptions()
            }
        }
    }
    
    /**
     * 显示登录选项
     */
    private fun showLoginOptions() {
        // GONE removes the spinner from layout entirely, unlike the INVISIBLE used for the
        // buttons.
        binding.loadingIndicator.visibility = android.view.View.GONE
        binding.btnSignIn.visibility = android.view.View.VISIBLE
        binding.btnSignUp.visibility = android.view.View.VISIBLE
    }
    
    private fun setupClickListeners() {
        binding.btnSignUp.setOnClickListener {
            // The splash screen is not finished here, so going back from sign-up returns to it.
            startActivity(Intent(this, SignUpActivity::class.java))
            overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out)
        }
        
        binding.btnSignIn.setOnClickListener {
            startActivity(Intent(this, SignInActivity::class.java))
            overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out)
        }
    }
    
    /**
     * 跳转到主界面
     */
    private fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash screen from the back stack, so back from the main screen
        // does not return here.
        finish()
    }
}
