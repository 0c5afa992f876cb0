package com.example.nftgallery.network.model

/**
 * 商城商品列表响应
 */
data class MallItemsResponse(
    val items: List<MallItem>,
    val pagination: MallPagination
)
