package com.example.nftgallery.network.model

/**
 * NFT 持有者
 */
data class NFTOwner(
    val id: Int,
    val username: String,
    val avatar: String?
)
