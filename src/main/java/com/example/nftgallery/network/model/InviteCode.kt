package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 邀请码信息
 * 后端返回字段: code, shareUrl, isNew
 */
data class InviteCode(
    @SerializedName("code")
    val inviteCode: String,  // API 返回 "code"，保留 inviteCode 在本地使用
    @SerializedName("shareUrl")
    val inviteUrl: String,   // API 返回 "shareUrl"，保留 inviteUrl 在本地使用
    @SerializedName("isNew")
    val isNew: Boolean? = false  // 默认false
)
