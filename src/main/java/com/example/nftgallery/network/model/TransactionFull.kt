package com.example.nftgallery.network.model

/**
 * NFT 购买交易记录
 */
data class TransactionFull(
    val id: Int,
    val type: String,
    val nftId: Int,
    val quantity: Int,
    val unitPrice: Int,
    val points: Int,
    val status: String,
    val createdAt: String
)
