package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * NFT持有信息
 */
data class OwnershipInfo(
    @SerializedName("totalOwned")
    val totalOwned: Int,
    @SerializedName("newQuantity")
    val newQuantity: Int,
    @SerializedName("isNewPurchase")
    val isNewPurchase: Boolean
)
