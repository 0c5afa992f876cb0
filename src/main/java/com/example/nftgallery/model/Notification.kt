package com.example.nftgallery.model

/**
 * 通知实体类
 */
data class Notification(
    val notificationId: String,
    val type: String,
    val title: String,
    val content: String,
    val imageUrl: String? = null,
    val linkUrl: String? = null,
    var isRead: Boolean = false,
    val readAt: String? = null,
    val timestamp: String,
    val color: String = "purple"
)
