/*
 * Each showX passes its own color resource to show, so all four Snackbars look the same apart from
 * color: tinted background, white text and the given duration.
 */
package com.example.nftgallery.utils

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.example.nftgallery.R
import com.google.android.material.snackbar.Snackbar

/**
 * Snackbar 提示：成功、错误、警告、提示各用一种底色
 */
object SnackbarUtil {

    fun showSuccess(view: View, message: String, duration: Int = Snackbar.LENGTH_SHORT) =
        show(view, message, R.color.success, duration)

    fun showError(view: View, message: String, duration: Int = Snackbar.LENGTH_SHORT) =
        show(view, message, R.color.error, duration)

    fun showWarning(view: View, message: String, duration: Int = Snackbar.LENGTH_SHORT) =
        show(view, message, R.color.warning, duration)

    fun showInfo(view: View, message: String, duration: Int = Snackbar.LENGTH_SHORT) =
        show(view, message, R.color.info, duration)

    /**
     * color must be a resource ID, not a resolved color; ContextCompat.getColor turns it into an
     * ARGB value through the view's context. Any view in the hierarchy works as the anchor,
     * because Snackbar searches upward for a suitable parent.
     */
    private fun show(view: View, message: String, @ColorRes color: Int, duration: Int) {
        Snackbar.make(view, message, duration)
            .setBackgroundTint(ContextCompat.getColor(view.context, color))
            .setTextColor(ContextCompat.getColor(view.context, R.color.white))
            .show()
    }
}
