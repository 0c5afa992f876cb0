package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 实名认证响应
 */
data class VerificationResponse(
    @SerializedName("isVerified")
    val isVerified: Boolean = false,
    @SerializedName("verifiedAt")
    val verifiedAt: Long? = null,
    @SerializedName("verifiedName")
    val verifiedName: String? = null,
    @SerializedName("idCardNumber")
    val idCardNumber: String? = null
)
