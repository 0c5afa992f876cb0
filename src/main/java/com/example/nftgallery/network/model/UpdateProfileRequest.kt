package com.example.nftgallery.network.model

/**
 * 更新个人信息请求
 */
data class UpdateProfileRequest(
    val username: String? = null,
    val bio: String? = null,
    val birthday: String? = null,
    val gender: String? = null,
    val avatar: String? = null
)
