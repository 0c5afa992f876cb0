package com.example.nftgallery.network.model

/**
 * 被邀请用户信息（旧格式嵌套对象）
 */
data class InvitedUserInfo(
    val id: Int,
    val username: String?,
    val avatar: String?
)
