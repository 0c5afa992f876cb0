package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 使用邀请码请求
 */
data class UseInviteCodeRequest(
    @SerializedName("code")
    val inviteCode: String
)
