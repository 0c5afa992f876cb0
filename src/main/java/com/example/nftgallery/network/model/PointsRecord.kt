package com.example.nftgallery.network.model

/**
 * 积分记录模型
 */
data class PointsRecord(
    val id: Int,
    val points: Int,
    val type: String,
    val description: String,
    val timestamp: String
)
