package com.example.nftgallery.network.model

/**
 * NFT 创建者
 */
data class NFTCreator(
    val id: Int,
    val username: String,
    val avatar: String?,
    val bio: String? = null
)
