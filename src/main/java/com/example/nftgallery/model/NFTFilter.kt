/*
 * Holds optional gallery filter criteria plus paging, where a null field means that criterion is
 * unset. The companion object keeps the category, sort and rarity strings and lists them for
 * pickers. clear returns a fresh filter on page 1 that keeps only the page size.
 */
package com.example.nftgallery.model

/**
 * NFT筛选实体类
 * @param category 分类筛选
 * @param sort 排序方式
 * @param minPrice 最低价格
 * @param maxPrice 最高价格
 * @param creator 创作者筛选
 * @param rarity 稀有度筛选
 * @param isFeatured 是否只显示推荐
 * @param page 页码
 * @param limit 每页数量
 */
data class NFTFilter(
    val category: String? = null,
    val sort: String? = null,
    val minPrice: Double? = null,
    val maxPrice: Double? = null,
    val creator: String? = null,
    val rarity: String? = null,
    val isFeatured: Boolean? = null,
    val page: Int = 1,
    val limit: Int = 20
) {
    companion object {
        // 分类常量
        const val CATEGORY_ALL = "All"
        const val CATEGORY_ART = "Art"
        const val CATEGORY_MUSIC = "Music"
        const val CATEGORY_GAME = "Game"
        const val CATEGORY_VIRTUAL = "Virtual"
        const val CATEGORY_PHOTOGRAPHY = "Photography"

        // 排序常量
        const val SORT_LATEST = "latest"
        const val SORT_PRICE_ASC = "price_asc"
        const val SORT_PRICE_DESC = "price_desc"
        const val SORT_POPULAR = "popular"
        const val SORT_VIEWS = "views"
        const val SORT_LIKES = "likes"

        // 稀有度常量
        const val RARITY_COMMON = "Common"
        const val RARITY_RARE = "Rare"
        const val RARITY_EPIC = "Epic"
        const val RARITY_LEGENDARY = "Legendary"

        /**
         * 获取所有可用分类
         */
        fun getCategories(): List<String> {
            return listOf(
                CATEGORY_ALL,
                CATEGORY_ART,
                CATEGORY_MUSIC,
                CATEGORY_GAME,
                CATEGORY_VIRTUAL,
                CATEGORY_PHOTOGRAPHY
            )
        }

        /**
         * 获取所有可用排序选项
         */
        fun getSortOptions(): List<Pair<String, String>> {
            // Each pair maps the key stored in sort to its display label, e.g. SORT_PRICE_ASC to
            // "价格从低到高"; list order is display order.
            return listOf(
                SORT_LATEST to "最新发布",
                SORT_PRICE_ASC to "价格从低到高",
                SORT_PRICE_DESC to "价格从高到低",
                SORT_POPULAR to "最受欢迎",
                SORT_VIEWS to "最多浏览",
                SORT_LIKES to "最多点赞"
            )
        }

        /**
         * 获取所有可用稀有度
         */
        fun getRarities(): List<String> {
            return listOf(
                RARITY_COMMON,
                RARITY_RARE,
                RARITY_EPIC,
                RARITY_LEGENDARY
            )
        }
    }

    /**
     * 是否有激活的筛选条件
     */
    fun hasActiveFilters(): Boolean {
        // page and limit are ignored, so a filter on page 3 with nothing else set returns false;
        // category set to CATEGORY_ALL counts as active, since only null is checked.
        return category != null ||
               sort != null ||
               minPrice != null ||
               maxPrice != null ||
               creator != null ||
               rarity != null ||
               isFeatured != null
    }

    /**
     * 清除所有筛选条件
     */
    fun clear(): NFTFilter {
        // limit is carried over, so a page size of 50 stays 50 while every criterion returns to
        // null and page resets to 1.
        return NFTFilter(
            page = 1,
            limit = limit
        )
    }
}
