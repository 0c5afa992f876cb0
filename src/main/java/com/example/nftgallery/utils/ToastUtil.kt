/*
 * Each showX inflates a custom layout, colors its card background with the chosen resource, sets
 * the message and shows the layout as a Toast's custom view.
 */
package com.example.nftgallery.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.example.nftgallery.R
import com.example.nftgallery.databinding.CustomToastBinding

/**
 * 自定义 Toast：成功、错误、警告、提示各用一种底色
 */
object ToastUtil {

    fun showSuccess(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) =
        show(context, message, R.color.success, duration)

    fun showError(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) =
        show(context, message, R.color.error, duration)

    fun showWarning(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) =
        show(context, message, R.color.warning, duration)

    fun showInfo(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) =
        show(context, message, R.color.info, duration)

    private fun show(context: Context, message: String, @ColorRes color: Int, duration: Int) {
        val binding = CustomToastBinding.inflate(LayoutInflater.from(context))
        binding.toastContainer.setCardBackgroundColor(ContextCompat.getColor(context, color))
        binding.tvToastMessage.text = message
        // The Toast object itself is built on the application context, while its view keeps the
        // context that was passed in.
        Toast(context.applicationContext).apply {
            this.duration = duration
            // setView is deprecated, so the warning is suppressed for this one assignment; from
            // Android 11, custom-view toasts posted while the app is in the background are not
            // shown.
            @Suppress("DEPRECATION")
            view = binding.root
        }.show()
    }
}
