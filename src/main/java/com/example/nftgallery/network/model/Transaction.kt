package com.example.nftgallery.network.model

/**
 * 交易记录
 */
data class Transaction(
    val id: Int,
    val type: String,
    val nftId: Int,
    val quantity: Int,
    val unitPrice: Int,
    val points: Int,
    val status: String,
    val createdAt: String
)
