package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 兑换请求数据
 */
data class ExchangeRequest(
    @SerializedName("itemId")
    val itemId: Int,
    @SerializedName("quantity")
    val quantity: Int = 1
)
