package com.example.nftgallery.network.model

/**
 * 交易记录列表响应
 */
data class TransactionsResponse(
    val transactions: List<TransactionFull>,
    val pagination: NFTPagination
)
