package com.example.nftgallery.network.model

/**
 * NFT 购买交易记录，与 Transaction 字段相同
 */
typealias TransactionFull = Transaction
