/*
 * Shows a check-in reward dialog built from the constructor's points and consecutive-day count.
 * onCreate binds the views, fills in the text, schedules three staggered entrance animations and
 * wires the confirm button. show fades the whole window in from transparent, and the confirm
 * button fades it out before dismissing. Every dismissal then reaches the optional onDismiss
 * callback through the dismiss listener.
 */
package com.example.nftgallery.ui.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.example.nftgallery.R
import com.google.android.material.button.MaterialButton

/**
 * 签到成功弹窗
 * 
 * 功能：
 * - 添加成功动画效果
 * - 显示获得的积分
 * - 提供关闭功能
 */
class CheckInSuccessDialog(
    context: Context,
    private val points: Int,
    private val consecutiveDays: Int,
    private val onDismiss: (() -> Unit)? = null
) : Dialog(context, R.style.CheckInDialogTheme) {
    
    // 视图引用
    private lateinit var ivSuccessIcon: ImageView
    /**
     * Only ever animated, growing while its alpha rises to 0.6 and back to 0, so it ends
     * invisible.
     */
    private lateinit var vParticleEffect: View      // 粒子效果视图
    private lateinit var tvPointsEarned: TextView
    private lateinit var tvConsecutiveDays: TextView
    private lateinit var tvEncouragement: TextView
    private lateinit var btnConfirm: MaterialButton
    
    /**
     * The title feature must be requested before setContentView, which Android requires. initViews
     * must run before the other steps, since they read lateinit fields that would throw if still
     * unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_checkin_success)
        
        initViews()
        setupData()
        startAnimations()
        setupClickListeners()
    }
    
    private fun initViews() {
        ivSuccessIcon = findViewById(R.id.ivSuccessIcon)
        vParticleEffect = findViewById(R.id.vParticleEffect)
        tvPointsEarned = findViewById(R.id.tvPointsEarned)
        tvConsecutiveDays = findViewById(R.id.tvConsecutiveDays)
        tvEncouragement = findViewById(R.id.tvEncouragement)
        btnConfirm = findViewById(R.id.btnConfirm)
    }
    
    private fun setupData() {
        tvPointsEarned.text = "+$points"
        tvConsecutiveDays.text = consecutiveDays.toString()
        
        // 设置鼓励文案
        val encourageText = when {
            // The first matching branch wins. 1 day gives the first text, 2–3 days the second, 5
            // days the "≤7" text with the count, and 15 or more the last one. A count of zero or
            // below also falls into the second branch.
            consecutiveDays == 1 -> "开始你的签到之旅！"
            consecutiveDays <= 3 -> "坚持签到，获得更多奖励！"
            consecutiveDays <= 7 -> "连续签到${consecutiveDays}天，太棒了！"
            consecutiveDays <= 14 -> "连续签到${consecutiveDays}天，你是最棒的！"
            else -> "连续签到${consecutiveDays}天，签到达人！"
        }
        tvEncouragement.text = encourageText
    }
    
    /**
     * 开始动画序列
     */
    private fun startAnimations() {
        // 1. 图标缩放动画
        ivSuccessIcon.postDelayed({
            // Each action is posted to its view's queue with a delay of 100, 200 or 400 ms, so the
            // animations overlap. The icon runs from 100 to 400 ms, the particles from 200 to 1200
            // ms and the points from 400 to 900 ms.
            startIconAnimation()
        }, 100)
        
        // 2. 粒子效果动画
        vParticleEffect.postDelayed({
            startParticleAnimation()
        }, 200)
        
        // 3. 积分数字动画
        tvPointsEarned.postDelayed({
            startPointsAnimation()
        }, 400)
    }
    
    /**
     * 图标动画
     */
    private fun startIconAnimation() {
        // The keyframes 0 → 1.2 → 1 overshoot past full size before settling. The
        // OvershootInterpolator with tension 1.5 exaggerates this further, while alpha keeps the
        // animator's default interpolator.
        val scaleX = ObjectAnimator.ofFloat(ivSuccessIcon, "scaleX", 0f, 1.2f, 1f)
        val scaleY = ObjectAnimator.ofFloat(ivSuccessIcon, "scaleY", 0f, 1.2f, 1f)
        val alpha = ObjectAnimator.ofFloat(ivSuccessIcon, "alpha", 0f, 1f)
        
        scaleX.duration = 300
        scaleY.duration = 300
        alpha.duration = 300
        
        scaleX.interpolator = OvershootInterpolator(1.5f)
        scaleY.interpolator = OvershootInterpolator(1.5f)
        
        scaleX.start()
        scaleY.start()
        alpha.start()
    }
    
    /**
     * 粒子效果动画
     */
    private fun startParticleAnimation() {
        val scaleX = ObjectAnimator.ofFloat(vParticleEffect, "scaleX", 0f, 1f)
        val scaleY = ObjectAnimator.ofFloat(vParticleEffect, "scaleY", 0f, 1f)
        // The alpha lasts 1000 ms against 800 ms for scale, so the view keeps fading for 200 ms
        // after it reaches full size.
        val alpha = ObjectAnimator.ofFloat(vParticleEffect, "alpha", 0f, 0.6f, 0f)
        
        scaleX.duration = 800
        scaleY.duration = 800
        alpha.duration = 1000
        
        scaleX.interpolator = AccelerateInterpolator()
        scaleY.interpolator = AccelerateInterpolator()
        
        scaleX.start()
        scaleY.start()
        alpha.start()
    }
    
    /**
     * 积分数字动画
     */
    private fun startPointsAnimation() {
        // Starting at half size rather than zero keeps the text partly scaled while alpha brings
        // it in over the first 300 ms of the 500 ms bounce.
        val scaleX = ObjectAnimator.ofFloat(tvPointsEarned, "scaleX", 0.5f, 1.1f, 1f)
        val scaleY = ObjectAnimator.ofFloat(tvPointsEarned, "scaleY", 0.5f, 1.1f, 1f)
        val alpha = ObjectAnimator.ofFloat(tvPointsEarned, "alpha", 0f, 1f)
        
        scaleX.duration = 500
        scaleY.duration = 500
        alpha.duration = 300
        
        scaleX.interpolator = BounceInterpolator()
        scaleY.interpolator = BounceInterpolator()
        
        scaleX.start()
        scaleY.start()
        alpha.start()
    }
    
    private fun setupClickListeners() {
        btnConfirm.setOnClickListener {
            dismissWithAnimation()
        }
        
        // Cancelling a Dialog also goes through dismiss, so this fires for the animated close, a
        // back press or any other dismissal path.
        setOnDismissListener {
            onDismiss?.invoke()
        }
    }
    
    /**
     * 带动画的关闭
     */
    private fun dismissWithAnimation() {
        // With no window or decor view, the dialog dismisses at once. Otherwise dismiss runs only
        // when the 200 ms fade ends, so the dialog stays on screen until then.
        window?.decorView?.let { view: View ->
            val alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
            alpha.duration = 200
            alpha.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    dismiss()
                }
            })
            alpha.start()
        } ?: dismiss()
    }
    
    /**
     * super.show() runs first because the first show creates the dialog and its window. Alpha is
     * set to 0 before the animator starts so the dialog never flashes at full opacity.
     */
    override fun show() {
        super.show()
        // 设置弹窗入场动画
        window?.decorView?.let { view: View ->
            view.alpha = 0f
            val alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
            alpha.duration = 300
            alpha.start()
        }
    }
}
