package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 通知响应模型
 */
data class NotificationResponse(
    val id: Int,
    val title: String,
    val message: String,
    val type: String,
    @SerializedName("isRead")
    val isRead: Int,
    val timestamp: String
)
