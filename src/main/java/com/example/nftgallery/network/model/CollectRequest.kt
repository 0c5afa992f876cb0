package com.example.nftgallery.network.model

/**
 * 收藏请求数据
 */
data class CollectRequest(
    val nftId: Int
)
