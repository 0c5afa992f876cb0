package com.example.nftgallery.network.model

/**
 * 通知列表数据响应
 */
data class NotificationListData(
    val notifications: List<NotificationResponse>,
    val pagination: NotificationPagination
)
