package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * NFT 信息（ID 与名称）
 */
data class NFTInfo(
    @SerializedName("id")
    val id: Int,
    
    @SerializedName("name")
    val name: String
)
