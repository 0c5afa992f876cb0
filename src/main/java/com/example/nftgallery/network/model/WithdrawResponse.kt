package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 提现响应
 */
data class WithdrawResponse(
    @SerializedName("withdrawId")
    val withdrawId: String,
    @SerializedName("amount")
    val amount: Double,
    @SerializedName("fee")
    val fee: Double,
    @SerializedName("actualAmount")
    val actualAmount: Double,
    @SerializedName("status")
    val status: String,
    @SerializedName("createdAt")
    val createdAt: Long
)
