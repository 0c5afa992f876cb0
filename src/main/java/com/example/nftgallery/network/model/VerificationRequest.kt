package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

// ==================== NFT模块 API Models ====================

/**
 * 实名认证请求
 */
data class VerificationRequest(
    @SerializedName("real_name")
    val realName: String,
    @SerializedName("id_card")
    val idCard: String,
    @SerializedName("face_similarity")
    val faceSimilarity: Double,
    @SerializedName("face_image")
    val faceImage: String? = null
)
