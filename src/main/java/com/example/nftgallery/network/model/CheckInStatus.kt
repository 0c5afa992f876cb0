package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 签到状态模型
 */
data class CheckInStatus(
    @SerializedName("hasCheckedIn")
    val hasCheckedIn: Boolean,
    @SerializedName("continuousDays")
    val continuousDays: Int,
    @SerializedName("lastCheckIn")
    val lastCheckIn: String?
)
