package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

// ========== 响应数据模型 ==========

/**
 * NFT库存信息响应
 */
data class StockInfo(
    @SerializedName("nftId")
    val nftId: Int,
    
    @SerializedName("nftName")
    val nftName: String,
    
    @SerializedName("stock")
    val stock: Int,
    
    @SerializedName("maxStock")
    val maxStock: Int,
    
    @SerializedName("currentSupply")
    val currentSupply: Int,  // 当前库存
    
    @SerializedName("totalSupply")
    val totalSupply: Int,  // 供应上限
    
    @SerializedName("isLimited")
    val isLimited: Boolean,  // 是否库存有限
    
    @SerializedName("maxPerUser")
    val maxPerUser: Int,  // 每用户最大可购买数量
    
    @SerializedName("userOwned")
    val userOwned: Int,  // 当前用户已拥有数量
    
    @SerializedName("canPurchase")
    val canPurchase: Int?,  // 可购买数量（可为空）
    
    @SerializedName("saleStatus")
    val saleStatus: String,  // 售卖状态
    
    @SerializedName("saleStartTime")
    val saleStartTime: String?,  // 售卖开始时间（可为空）
    
    @SerializedName("saleEndTime")
    val saleEndTime: String?  // 售卖结束时间（可为空）
)
