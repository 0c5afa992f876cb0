package com.example.nftgallery.network.model

/**
 * 通知分页信息
 */
data class NotificationPagination(
    val page: Int,
    val limit: Int,
    val total: Int,
    val unread: String
)
