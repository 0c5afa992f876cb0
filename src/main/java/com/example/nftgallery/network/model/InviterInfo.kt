package com.example.nftgallery.network.model

/**
 * 邀请人信息
 */
data class InviterInfo(
    val id: Int,
    val username: String,
    val avatar: String?
)
