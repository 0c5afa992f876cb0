package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 兑换成功响应
 */
data class ExchangeResponse(
    @SerializedName("transaction")
    val transaction: MallTransaction,
    @SerializedName("remainingPoints")
    val remainingPoints: Int,
    @SerializedName("item")
    val item: MallItem
)
