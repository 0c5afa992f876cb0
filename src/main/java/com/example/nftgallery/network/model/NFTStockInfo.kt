package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * NFT 库存信息
 */
data class NFTStockInfo(
    @SerializedName("stock")
    val stock: Int,
    
    @SerializedName("currentSupply")
    val currentSupply: Int
)
