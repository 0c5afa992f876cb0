package com.example.nftgallery.model

/**
 * NFT搜索筛选实体类
 * @param query 搜索关键词
 * @param category 分类筛选
 * @param sort 排序方式
 * @param minPrice 最低价格
 * @param maxPrice 最高价格
 * @param creator 创作者筛选
 * @param rarity 稀有度筛选
 * @param page 页码
 * @param limit 每页数量
 */
data class NFTSearchFilter(
    val query: String,
    val category: String? = null,
    val sort: String? = null,
    val minPrice: Double? = null,
    val maxPrice: Double? = null,
    val creator: String? = null,
    val rarity: String? = null,
    val page: Int = 1,
    val limit: Int = 20
)
