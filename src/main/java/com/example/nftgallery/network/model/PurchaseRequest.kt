package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 购买NFT请求
 */
data class PurchaseRequest(
    @SerializedName("points")
    val points: Int,

    @SerializedName("quantity")
    val quantity: Int = 1
)
