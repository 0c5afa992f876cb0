package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * NFT 属性
 */
data class NFTAttribute(
    @SerializedName("trait_type")
    val traitType: String,
    
    val value: String,
    
    val rarity: String? = null
)
