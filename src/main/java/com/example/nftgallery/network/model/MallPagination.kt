package com.example.nftgallery.network.model

/**
 * 商城分页信息
 */
data class MallPagination(
    val page: Int,
    val limit: Int,
    val total: Int,
    val totalPages: Int
)
