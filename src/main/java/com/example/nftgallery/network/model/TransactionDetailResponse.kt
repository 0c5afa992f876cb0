package com.example.nftgallery.network.model

/**
 * 交易详情响应
 */
data class TransactionDetailResponse(
    val transaction: TransactionFull,
    val nft: NFTResponse? = null
)
