package com.example.nftgallery.network.model

/**
 * NFT 交易历史
 */
data class NFTHistory(
    val type: String,
    val from: String?,
    val to: String?,
    val price: Double?,
    val currency: String?,
    val txHash: String?,
    val timestamp: String
)
