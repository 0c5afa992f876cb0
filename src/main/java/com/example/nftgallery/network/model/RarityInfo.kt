package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 稀有度展示数据
 */
data class RarityInfo(
    @SerializedName("name")
    val name: String,                      // 稀有度名称

    @SerializedName("level")
    val level: Int,                        // 稀有度等级

    @SerializedName("score")
    val score: Int,                        // 稀有度评分

    @SerializedName("colorCode")
    val colorCode: String,                 // 颜色代码

    @SerializedName("description")
    val description: String,               // 稀有度描述

    @SerializedName("bonusMultiplier")
    val bonusMultiplier: Double            // 奖励倍数
)
