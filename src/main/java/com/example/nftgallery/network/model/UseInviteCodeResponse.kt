package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 使用邀请码响应
 */
data class UseInviteCodeResponse(
    @SerializedName("inviter")
    val inviter: InviterInfo,
    @SerializedName("reward")
    val reward: Int,
    @SerializedName("inviteRewardPending")
    val inviteRewardPending: Boolean? = null,
    @SerializedName("message")
    val message: String
)
