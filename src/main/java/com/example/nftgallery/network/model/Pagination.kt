package com.example.nftgallery.network.model

/**
 * 分页数据
 */
data class Pagination(
    val page: Int,
    val limit: Int,
    val total: Int
)
