package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 提现请求
 */
data class WithdrawRequest(
    @SerializedName("amount")
    val amount: Double,
    @SerializedName("method")
    val method: String,
    @SerializedName("account")
    val account: String,
    @SerializedName("realName")
    val realName: String
)
