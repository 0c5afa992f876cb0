/*
 * Collects a sign-up form, checks it locally field by field and, once every check passes, asks
 * AuthViewModel to register the user. Each check stops at the first failure: it marks that field,
 * focuses it and shakes it. The loginState observer drives the create button and, on success,
 * resets the state and either redeems the typed invite code after 500 ms or opens the main screen
 * after 800 ms. The invite result observer maps failure messages to user-facing text, and both of
 * its outcomes open the main screen after 1500 ms. Both view models come from the same factory,
 * built on the application's repository and token manager.
 */
package com.example.nftgallery.ui

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.example.nftgallery.MainActivity
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.databinding.ActivitySignUpBinding
import com.example.nftgallery.utils.SnackbarUtil
import com.example.nftgallery.utils.ToastUtil
import com.example.nftgallery.viewmodel.AuthViewModel
import com.example.nftgallery.viewmodel.InviteViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory
import com.google.android.material.snackbar.Snackbar

/**
 * 用户注册Activity
 * 包含注册表单验证、动画效果等功能
 */
class SignUpActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener or observer is set up, so every later use finds it
     * initialised.
     */
    private lateinit var binding: ActivitySignUpBinding

    // 获取应用实例和相关依赖
    private val app by lazy { application as NFTGalleryApp }

    // 通过ViewModelFactory创建ViewModel实例
    private val viewModel: AuthViewModel by viewModels {
        // The viewModels delegate creates the view model lazily on first access, using the same
        // dependencies as the invite view model.
        ViewModelFactory(app.apiRepository, app.tokenManager)
    }

    // 邀请码ViewModel
    private lateinit var inviteViewModel: InviteViewModel

    // 保存待使用的邀请码
    private var pendingInviteCode: String? = null

    /**
     * Activity创建时调用
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySignUpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 创建InviteViewModel
        val factory = ViewModelFactory(app.apiRepository, app.tokenManager)
        // Scoping to this activity keeps the same instance across configuration changes, so a
        // pending invite result is not lost on rotation.
        inviteViewModel = ViewModelProvider(this, factory)[InviteViewModel::class.java]

        // Runs after binding and inviteViewModel exist, because the listeners and observers read
        // both.
        setupClickListeners()
        observeViewModel()
        observeInviteViewModel()
    }

    /**
     * 设置点击事件监听器
     */
    private fun setupClickListeners() {
        // 返回按钮
        binding.btnBack.setOnClickListener {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            finish()
        }

        // 创建账号按钮
        binding.btnCreateAccount.setOnClickListener {
            handleSignUp()
        }
    }

    /**
     * 校验表单并发起注册
     */
    private fun handleSignUp() {
        // Username and invite code are trimmed but the passwords are not, so spaces count toward
        // password length and must match exactly in the confirmation.
        val username = binding.etUsername.text.toString().trim()
        val password = binding.etPassword.text.toString()
        val confirmPassword = binding.etConfirmPassword.text.toString()
        val inviteCode = binding.etInviteCode.text.toString().trim()
        val agreeTerms = binding.cbAgreeTerms.isChecked

        // 清除之前的错误信息
        clearFieldErrors()

        // 用户名验证
        if (username.isEmpty()) {
            showFieldError(binding.etUsername, "请输入用户名")
            return
        }
        // Length counts characters after trimming: "ab" is rejected, a 20-character name passes,
        // and 21 characters are rejected by the next check.
        if (username.length < 3) {
            showFieldError(binding.etUsername, "用户名长度至少3个字符")
            return
        }
        if (username.length > 20) {
            showFieldError(binding.etUsername, "用户名长度不能超过20个字符")
            return
        }

        // 密码验证
        if (password.isEmpty()) {
            showFieldError(binding.etPassword, "请输入密码")
            return
        }
        // "12345" is rejected and "123456" passes; there is no upper limit.
        if (password.length < 6) {
            showFieldError(binding.etPassword, "密码长度至少6位")
            return
        }

        // 确认密码验证
        if (confirmPassword != password) {
            // The confirmation is checked only after the password itself is valid, so at most one
            // field error is shown at a time.
            showFieldError(binding.etConfirmPassword, "两次密码输入不一致")
            return
        }

        // 用户协议验证
        if (!agreeTerms) {
            // The terms check comes after all field checks, so the warning appears only for an
            // otherwise valid form; registration starts only once it passes.
            ToastUtil.showWarning(this, "请阅读并同意用户协议")
            animateCheckboxError()
            return
        }

        // 开始按钮点击动画
        animateButtonClick()

        // 调用ViewModel进行注册
        viewModel.register(username, password)
    }

    /**
     * 清除字段错误信息
     */
    private fun clearFieldErrors() {
        // Only these three fields ever get an error, so the invite code field needs no reset.
        binding.etUsername.error = null
        binding.etPassword.error = null
        binding.etConfirmPassword.error = null
    }

    /**
     * 显示字段错误信息（带动画效果）
     */
    private fun showFieldError(field: com.google.android.material.textfield.TextInputEditText, message: String) {
        field.error = message
        // Moving focus to the failing field brings it into view, since validation returns right
        // after the first failure.
        field.requestFocus()
        field.performHapticFeedback(android.view.HapticFeedbackConstants.KEYBOARD_TAP)

        // 添加错误抖动动画
        animateFieldError(field)
    }

    /**
     * 字段错误抖动动画
     */
    private fun animateFieldError(field: com.google.android.material.textfield.TextInputEditText) {
        // The six keyframes are spread evenly over 500 ms, shaking 10 px either way and ending at
        // 0 so the field returns to its place.
        ObjectAnimator.ofFloat(field, "translationX", 0f, -10f, 10f, -10f, 10f, 0f).apply {
            duration = 500
            start()
        }
    }

    /**
     * 协议复选框错误动画
     */
    private fun animateCheckboxError() {
        // A smaller, faster shake (5 px over 300 ms) than the text-field one.
        ObjectAnimator.ofFloat(binding.cbAgreeTerms, "translationX", 0f, -5f, 5f, -5f, 5f, 0f).apply {
            duration = 300
            start()
        }
    }

    /**
     * 按钮点击动画
     */
    private fun animateButtonClick() {
        // Only scaleX is animated, so the button narrows briefly while its height stays fixed.
        val scaleDown = ObjectAnimator.ofFloat(binding.btnCreateAccount, "scaleX", 1f, 0.95f)
        val scaleUp = ObjectAnimator.ofFloat(binding.btnCreateAccount, "scaleX", 0.95f, 1f)

        scaleDown.duration = 100
        scaleUp.duration = 100
        scaleUp.interpolator = OvershootInterpolator()

        scaleDown.start()
        // The delay equals scaleDown's duration, so scaleUp starts as the shrink ends, and the
        // overshoot briefly pushes the width past its full size.
        scaleUp.startDelay = 100
        scaleUp.start()
    }

    /**
     * 监听ViewModel状态变化
     */
    private fun observeViewModel() {
        // Observing with this activity as owner delivers updates only while it is started and
        // removes the observer on destroy.
        viewModel.loginState.observe(this) { state ->
            when (state) {
                is AuthViewModel.LoginState.Loading -> {
                    // 禁用按钮，显示加载状态
                    binding.btnCreateAccount.isEnabled = false
                    // The button is disabled while the request runs, which blocks duplicate
                    // submissions.
                    binding.btnCreateAccount.text = "注册中..."
                }
                is AuthViewModel.LoginState.Success -> {
                    // 注册成功，按钮保持禁用直到跳转，显示成功提示
                    binding.btnCreateAccount.isEnabled = false
                    // The button stays disabled after success so a second registration cannot
                    // start before navigation.
                    binding.btnCreateAccount.text = "创建账号"
                    ToastUtil.showSuccess(this, "注册成功！")
                    // Success is handled once: a recreated screen receives Idle instead, so the
                    // invite code is not sent and navigation is not scheduled again.
                    viewModel.resetLoginState()

                    // 如果有邀请码，在后台处理
                    val inviteCode = binding.etInviteCode.text.toString().trim()
                    // The invite field is read again at success time; a blank or whitespace-only
                    // entry goes straight to navigation.
                    if (inviteCode.isNotEmpty()) {
                        // 保存邀请码
                        pendingInviteCode = inviteCode
                        // 延迟后使用邀请码
                        binding.root.postDelayed({
                            // Navigation for this branch happens only once the invite result
                            // arrives in observeInviteViewModel.
                            useInviteCode(inviteCode)
                        }, 500)
                    } else {
                        // 没有邀请码，直接跳转到主界面
                        binding.root.postDelayed({
                            // The 800 ms delay leaves the success toast visible before the screen
                            // changes.
                            navigateToMain()
                        }, 800)
                    }
                }
                is AuthViewModel.LoginState.Error -> {
                    // 注册失败，恢复按钮，显示错误信息
                    binding.btnCreateAccount.isEnabled = true
                    binding.btnCreateAccount.text = "创建账号"
                    // A null message falls back to a generic failure text.
                    val errorMessage = state.message ?: "注册失败"
                    ToastUtil.showError(this, errorMessage, Toast.LENGTH_LONG)
                }
                else -> {
                    // Idle only follows a handled registration here, so the button stays disabled
                    // until the main screen opens.
                    binding.btnCreateAccount.isEnabled = false
                    // This branch covers Idle and any other state.
                    binding.btnCreateAccount.text = "创建账号"
                }
            }
        }
    }

    /**
     * 导航到主界面
     */
    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP clears any activities above an existing MainActivity in the task, and finish
        // below removes this screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        // 注册已完成，返回键不再回到注册表单
        finish()
    }

    /**
     * 使用邀请码
     */
    private fun useInviteCode(code: String) {
        // The outcome arrives asynchronously through useCodeResult.
        inviteViewModel.useInviteCode(code)
    }

    /**
     * 观察邀请码ViewModel
     */
    private fun observeInviteViewModel() {
        // A null result matches neither branch and is ignored.
        inviteViewModel.useCodeResult.observe(this) { result ->
            result?.onSuccess { response ->
                // 邀请码使用成功
                SnackbarUtil.showSuccess(binding.root, "🎉 ${response.message}", Snackbar.LENGTH_LONG)
                // 延迟后跳转到主界面
                binding.root.postDelayed({
                    navigateToMain()
                }, 1500)
            }?.onFailure { error ->
                // 邀请码使用失败 - 记录详细日志
                android.util.Log.e("SignUpActivity", "邀请码使用失败: ${error.message}", error)

                // Conditions are tested in order and the first substring match wins,
                // case-sensitively: "timeout after 10s" maps to the network text, while "Timeout"
                // falls through to the default.
                val errorMessage = when {
                    error.message?.contains("已被使用") == true -> "邀请码已被使用过"
                    error.message?.contains("ALREADY_INVITED") == true -> "邀请码已被使用过"
                    error.message?.contains("无效") == true -> "邀请码无效或已过期"
                    error.message?.contains("过期") == true -> "邀请码无效或已过期"
                    error.message?.contains("404") == true -> "邀请码无效或已过期"
                    error.message?.contains("自己的邀请码") == true -> "不能使用自己的邀请码"
                    error.message?.contains("SELF_INVITE") == true -> "不能使用自己的邀请码"
                    error.message?.contains("网络") == true -> "网络异常，邀请码暂时无法使用"
                    error.message?.contains("timeout") == true -> "网络异常，邀请码暂时无法使用"
                    else -> {
                        // Unmatched messages are also logged as a warning, so new server error
                        // texts can be spotted and added to the mapping.
                        android.util.Log.w("SignUpActivity", "未识别的邀请码错误: ${error.message}")
                        "邀请码暂时无法使用"
                    }
                }

                // The text makes clear that registration itself succeeded, even though only the
                // invite step failed.
                SnackbarUtil.showWarning(binding.root, "⚠️ $errorMessage，但注册已成功！", Snackbar.LENGTH_LONG)
                // 无论邀请码使用成功还是失败，都跳转到主界面
                binding.root.postDelayed({
                    // Success and failure both end here, so a bad invite code never leaves the
                    // user stuck on this screen.
                    navigateToMain()
                }, 1500)
            }
        }
    }
}
