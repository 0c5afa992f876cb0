package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 购买NFT响应
 */
data class PurchaseResponse(
    @SerializedName("transaction")
    val transaction: Transaction,

    @SerializedName("remainingPoints")
    val remainingPoints: Int
)
