package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 收藏的NFT数据
 */
data class CollectedNFTsData(
    @SerializedName("nfts")
    val nfts: List<NFTResponse>,
    @SerializedName("pagination")
    val pagination: NFTPagination,
    @SerializedName("summary")
    val summary: CollectionSummary? = null
)
