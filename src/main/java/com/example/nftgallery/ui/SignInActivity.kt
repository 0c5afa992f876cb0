/*
 * Collects a username and password, checks locally that neither is empty, and passes them to
 * AuthViewModel.login; the outcome comes back through the loginState LiveData, which sets the
 * login button's enabled state and label. A failed check marks the field with an error, focuses
 * it, vibrates and shakes it, and never calls the view model. On success a toast is shown, then
 * after 800 ms the task is cleared and MainActivity started. onCreate inflates the binding before
 * wiring listeners and the observer, since both read it.
 */
package com.example.nftgallery.ui

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.example.nftgallery.MainActivity
import com.example.nftgallery.NFTGalleryApp
import com.example.nftgallery.R
import com.example.nftgallery.databinding.ActivitySignInBinding
import com.example.nftgallery.utils.ToastUtil
import com.example.nftgallery.viewmodel.AuthViewModel
import com.example.nftgallery.viewmodel.ViewModelFactory
import com.google.android.material.textfield.TextInputEditText

class SignInActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySignInBinding
    /**
     * Lazy so the application is read only after the activity is attached; the cast throws if the
     * application object is not an NFTGalleryApp.
     */
    private val app by lazy { application as NFTGalleryApp }
    /**
     * The factory is used only when the view model is first created; later lookups get the
     * retained instance, including after configuration changes.
     */
    private val viewModel: AuthViewModel by viewModels {
        ViewModelFactory(app.apiRepository, app.tokenManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySignInBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupClickListeners()
        observeViewModel()
    }

    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            finish()
        }

        binding.btnLogin.setOnClickListener {
            handleSignIn()
        }
    }

    private fun handleSignIn() {
        // The username is trimmed but the password is not, so spaces around the password are sent
        // as typed.
        val username = binding.etUsername.text.toString().trim()
        val password = binding.etPassword.text.toString()

        // Errors from an earlier attempt are cleared first; checks stop at the first failure, so
        // an empty username hides an empty password.
        clearFieldErrors()

        if (username.isEmpty()) {
            showFieldError(binding.etUsername, "请输入用户名")
            return
        }

        if (password.isEmpty()) {
            showFieldError(binding.etPassword, "请输入密码")
            return
        }

        animateButtonClick()
        viewModel.login(username, password)
    }

    private fun clearFieldErrors() {
        binding.etUsername.error = null
        binding.etPassword.error = null
    }

    private fun showFieldError(field: TextInputEditText, message: String) {
        field.error = message
        field.requestFocus()
        field.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY)
        animateFieldError(field)
    }

    private fun animateFieldError(field: TextInputEditText) {
        // Keyframes are spread evenly over the 500 ms and end at 0, so the field settles back in
        // place.
        val shake = ObjectAnimator.ofFloat(field, "translationX", 0f, -10f, 10f, -10f, 10f, 0f)
        shake.duration = 500
        shake.start()
    }

    /**
     * Shrinks to 95% over 100 ms, then scaleUpX waits its 100 ms delay and overshoots back to full
     * size; only the X axis is scaled.
     */
    private fun animateButtonClick() {
        val scaleDownX = ObjectAnimator.ofFloat(binding.btnLogin, "scaleX", 1f, 0.95f)
        val scaleUpX = ObjectAnimator.ofFloat(binding.btnLogin, "scaleX", 0.95f, 1f)
        scaleDownX.duration = 100
        scaleUpX.duration = 100
        scaleUpX.interpolator = OvershootInterpolator()
        scaleDownX.start()
        scaleUpX.startDelay = 100
        scaleUpX.start()
    }

    private fun observeViewModel() {
        viewModel.loginState.observe(this) { state ->
            when (state) {
                is AuthViewModel.LoginState.Loading -> {
                    // Disabling the button stops repeated taps sending a second login while one is
                    // pending.
                    binding.btnLogin.isEnabled = false
                    binding.btnLogin.text = "登录中..."
                }
                is AuthViewModel.LoginState.Success -> {
                    binding.btnLogin.isEnabled = true
                    binding.btnLogin.text = "登录"
                    ToastUtil.showSuccess(this, "登录成功！")
                    // Posted on the root view so the success toast shows for 800 ms before
                    // navigating away.
                    binding.root.postDelayed({
                        navigateToMain()
                    }, 800)
                }
                is AuthViewModel.LoginState.Error -> {
                    binding.btnLogin.isEnabled = true
                    binding.btnLogin.text = "登录"
                    ToastUtil.showError(this, state.message ?: "登录失败", Toast.LENGTH_LONG)
                }
                else -> {
                    // Any other state restores the idle button.
                    binding.btnLogin.isEnabled = true
                    binding.btnLogin.text = "登录"
                }
            }
        }
    }

    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        // Together these flags drop this screen and everything below it from the task, so Back
        // from MainActivity does not return here.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }
}
