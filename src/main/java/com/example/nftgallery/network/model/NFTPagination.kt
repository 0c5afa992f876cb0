package com.example.nftgallery.network.model

/**
 * NFT 分页信息
 */
data class NFTPagination(
    val page: Int,
    val limit: Int,
    val total: Int,
    val totalPages: Int
)
