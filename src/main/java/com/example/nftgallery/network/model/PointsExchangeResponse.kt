package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 积分兑换响应
 */
data class PointsExchangeResponse(
    @SerializedName("points")
    val points: Int,

    @SerializedName("amount")
    val amount: Double,

    @SerializedName("exchangeRate")
    val exchangeRate: Int,

    @SerializedName("newBalance")
    val newBalance: Double,

    @SerializedName("newPoints")
    val newPoints: Int
)
