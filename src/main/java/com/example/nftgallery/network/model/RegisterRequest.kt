package com.example.nftgallery.network.model

/**
 * 注册请求
 */
data class RegisterRequest(
    val username: String,
    val password: String
)
