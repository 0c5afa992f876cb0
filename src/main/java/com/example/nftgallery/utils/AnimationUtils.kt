/*
 * Pops a view in by setting its scale to zero and animating both axes to 1 over 400 ms,
 * overshooting slightly before it settles.
 */
package com.example.nftgallery.utils

import android.view.View
import android.view.animation.OvershootInterpolator

/**
 * 视图动画
 */
object AnimationUtils {

    fun bounceIn(view: View) {
        view.scaleX = 0f
        view.scaleY = 0f
        view.animate().scaleX(1f).scaleY(1f)
            .setDuration(400)
            .setInterpolator(OvershootInterpolator())
            .start()
    }
}
