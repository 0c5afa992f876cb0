package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 签到记录
 */
data class CheckInRecord(
    val date: String,
    val points: Int,
    @SerializedName("continuousDays")
    val continuousDays: Int
)
