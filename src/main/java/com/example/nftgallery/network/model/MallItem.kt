package com.example.nftgallery.network.model

/**
 * 商城商品
 */
data class MallItem(
    val id: Int,
    val name: String?,
    val description: String?,
    val image: String?,
    val price: Int,
    val stock: Int,
    val category: String?,
    val isAvailable: Boolean
)
