package com.example.nftgallery.model

/**
 * 朋友模型
 */
data class Friend(
    val userId: String,
    val name: String,
    val avatar: String = "",
    val registerDate: String,
    val status: String,
    val points: Int = 0
)
