/*
 * Gives a keyboard-tap haptic on a view as light feedback, and a 50 ms one-shot vibration at
 * default amplitude for success.
 */
package com.example.nftgallery.utils

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.HapticFeedbackConstants
import android.view.View

/**
 * 触感反馈：轻触用于点击，成功用于完成操作
 */
object HapticFeedback {

    fun performLightHaptic(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
    }

    fun performSuccessHaptic(context: Context) {
        // Returns silently when the service is missing or is not a Vibrator, and devices without a
        // vibrator get nothing.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }
}
