package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 稀有度分布统计
 */
data class RarityDistribution(
    @SerializedName("common")
    val common: Int,          // 普通

    @SerializedName("rare")
    val rare: Int,            // 稀有

    @SerializedName("epic")
    val epic: Int,            // 史诗

    @SerializedName("legendary")
    val legendary: Int        // 传奇
)
