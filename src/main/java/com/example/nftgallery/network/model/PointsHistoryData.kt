package com.example.nftgallery.network.model

/**
 * 积分历史响应模型
 */
data class PointsHistoryData(
    val records: List<PointsRecord>,
    val pagination: Pagination
)
