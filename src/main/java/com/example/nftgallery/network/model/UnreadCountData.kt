package com.example.nftgallery.network.model

/**
 * 未读通知数量
 */
data class UnreadCountData(
    val unreadCount: Int
)
