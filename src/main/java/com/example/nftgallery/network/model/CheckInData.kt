package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 签到数据
 */
data class CheckInData(
    val points: Int,
    @SerializedName("continuousDays")
    val continuousDays: Int,
    @SerializedName("totalPoints")
    val totalPoints: Int? = null
)
