package com.example.nftgallery.network.model

/**
 * 通用API响应模型
 */
data class ApiResponse<T>(
    val success: Boolean,
    val message: String? = null,
    val data: T? = null
)
