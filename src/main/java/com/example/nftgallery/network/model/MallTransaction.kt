package com.example.nftgallery.network.model

/**
 * 商城兑换交易记录
 */
data class MallTransaction(
    val id: Int,
    val type: String,
    val itemId: Int,
    val quantity: Int,
    val points: Int,
    val status: String,
    val createdAt: String
)
