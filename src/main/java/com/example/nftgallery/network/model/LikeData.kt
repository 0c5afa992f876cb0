package com.example.nftgallery.network.model

/**
 * 收藏/取消收藏响应
 */
data class LikeData(
    val likes: Int,
    val isLiked: Boolean? = null
)
