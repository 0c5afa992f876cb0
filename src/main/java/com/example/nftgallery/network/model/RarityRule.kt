package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 稀有度规则配置项
 */
data class RarityRule(
    @SerializedName("rarityName")
    val rarityName: String,                // 稀有度名称

    @SerializedName("rarityLevel")
    val rarityLevel: Int,                  // 稀有度等级

    @SerializedName("rarityScoreMin")
    val rarityScoreMin: Int,               // 评分下限

    @SerializedName("rarityScoreMax")
    val rarityScoreMax: Int,               // 评分上限

    @SerializedName("colorCode")
    val colorCode: String,                 // 颜色代码

    @SerializedName("iconUrl")
    val iconUrl: String?,                  // 稀有度图标URL（可为空）

    @SerializedName("description")
    val description: String,               // 稀有度描述

    @SerializedName("bonusMultiplier")
    val bonusMultiplier: Double,           // 奖励倍数

    @SerializedName("isActive")
    val isActive: Boolean                  // 是否启用
)
