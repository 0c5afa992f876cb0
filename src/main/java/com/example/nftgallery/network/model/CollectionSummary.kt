package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 收藏统计信息
 */
data class CollectionSummary(
    @SerializedName("totalNFTs")
    val totalNFTs: Int,
    @SerializedName("totalQuantity")
    val totalQuantity: Int,
    @SerializedName("totalValue")
    val totalValue: Double,
    @SerializedName("rarityDistribution")
    val rarityDistribution: RarityDistribution
)
