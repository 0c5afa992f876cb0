package com.example.nftgallery.network.model

/**
 * NFT 列表数据（包含分页）
 */
data class NFTListData(
    val nfts: List<NFTResponse>,
    val pagination: NFTPagination
)
