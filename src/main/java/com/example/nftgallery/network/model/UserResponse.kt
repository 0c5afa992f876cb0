package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 用户信息响应模型
 */
data class UserResponse(
    val id: Int,
    val username: String,
    val avatar: String?,
    val bio: String? = null,
    val birthday: String? = null,
    val gender: String? = null,
    val points: Int,
    val level: String,
    @SerializedName("continuousDays")
    val continuousDays: Int? = null,
    @SerializedName("lastCheckIn")
    val lastCheckIn: String? = null,
    @SerializedName("joinedAt")
    val joinedAt: String? = null,
    @SerializedName("isVerified")
    val isVerified: Boolean = false,
    @SerializedName("verifiedName")
    val verifiedName: String? = null,
    @SerializedName("idCardNumber")
    val idCardNumber: String? = null,
    @SerializedName("verifiedAt")
    val verifiedAt: String? = null,
    @SerializedName("inviteCount")
    val inviteCount: Int? = null,
    @SerializedName("collectionCount")
    val collectionCount: Int? = null
)
