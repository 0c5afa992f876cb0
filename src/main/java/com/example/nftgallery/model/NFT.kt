/*
 * Holds one gallery item's listing, creator, edition, stock and ownership data as a value object,
 * where only isCollected can be changed in place.
 */
package com.example.nftgallery.model

/**
 * The edition string default is not built from editionNumber and totalEditions, so setting one
 * leaves the others unchanged. Every other field is a val, so any change besides isCollected needs
 * copy().
 */
data class NFT(
    val id: String,
    val title: String,
    val image: String,
    val thumbnailUrl: String? = null,
    val creator: String = "",
    val creatorId: String = "",
    val creatorAvatar: String = "",
    val price: Int,
    val originalPrice: Int? = null,
    val edition: String = "1/100",
    val editionNumber: Int = 1,
    val totalEditions: Int = 100,
    val rarity: String = "common",
    val views: Int = 0,
    val likes: Int = 0,
    val purchaseCount: Int = 0,
    val description: String = "",
    val category: String = "art",
    val stock: Int = 0,
    val maxPerUser: Int = 0,
    val status: Boolean = true,
    val isFeatured: Boolean = false,
    var isCollected: Boolean = false,
    val ownedQuantity: Int = 0,
    val collectedDate: String = "",
    val createdAt: String = "",
    val updatedAt: String? = null
)
