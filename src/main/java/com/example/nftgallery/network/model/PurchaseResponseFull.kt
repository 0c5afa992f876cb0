package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 完整响应数据
 */
data class PurchaseResponseFull(
    @SerializedName("transaction")
    val transaction: TransactionFull,
    
    @SerializedName("remainingPoints")
    val remainingPoints: Int,
    
    @SerializedName("ownership")
    val ownership: OwnershipInfo,
    
    @SerializedName("nft")
    val nft: NFTStockInfo
)
