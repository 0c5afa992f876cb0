package com.example.nftgallery.network.model

/**
 * 认证数据
 */
data class AuthData(
    val token: String,
    val user: UserResponse
)
