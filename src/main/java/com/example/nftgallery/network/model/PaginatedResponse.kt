package com.example.nftgallery.network.model

/**
 * 分页响应模型
 */
data class PaginatedResponse<T>(
    val items: List<T>,
    val pagination: Pagination
)
