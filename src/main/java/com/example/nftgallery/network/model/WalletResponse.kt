package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 钱包余额响应
 */
data class WalletResponse(
    @SerializedName("balance")
    val balance: Double = 0.0,
    @SerializedName("points")
    val points: Int = 0,
    @SerializedName("frozenBalance")
    val frozenBalance: Double = 0.0,
    @SerializedName("totalWithdraw")
    val totalWithdraw: Double = 0.0
)
