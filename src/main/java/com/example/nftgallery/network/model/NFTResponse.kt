/*
 * Holds one NFT's data in read-only properties. Identity, pricing, counters, creator, owner and
 * attributes are required, while supply, sale window, rarity and per-user purchase figures are
 * nullable and default to null.
 */
package com.example.nftgallery.network.model

/**
 * As a data class, its equality, hashCode and copy use every constructor property, including the
 * nested creator, owner and attribute list. Callers must pass each non-defaulted field, and any
 * parameter with a null default may be left out.
 */
data class NFTResponse(
    val id: Int,
    val tokenId: String,
    val name: String,
    val description: String,
    val imageUrl: String,
    val price: Double,
    val currency: String,
    val category: String,
    val blockchain: String,
    val standard: String,
    val likes: Int,
    val views: Int,
    val isLiked: Boolean,
    val creator: NFTCreator,
    val owner: NFTOwner,
    val attributes: List<NFTAttribute>,
    val contractAddress: String? = null,
    val tokenAddress: String? = null,
    val history: List<NFTHistory>? = null,
    val createdAt: String,
    val updatedAt: String? = null,
    val stock: Int? = null,
    val maxStock: Int? = null,
    val totalSupply: Int? = null,
    val currentSupply: Int? = null,
    val isLimited: Boolean? = null,
    val maxPerUser: Int? = null, // 每人限购数量
    val saleStartTime: String? = null, // 销售开始时间
    val saleEndTime: String? = null, // 销售结束时间
    val rarity: RarityInfo? = null, // 稀有度信息
    val ownedQuantity: Int? = null, // 用户拥有的本NFT数量
    val firstPurchaseDate: String? = null, // 首次购买日期
    val lastPurchaseDate: String? = null, // 最近购买日期
    val totalSpent: Double? = null // 用户总花费
)
