package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 积分兑换请求
 */
data class PointsExchangeRequest(
    @SerializedName("points")
    val points: Int
)
