/*
 * Immutable value holding one points change, with its amount and balances around it.
 */
package com.example.nftgallery.model

/**
 * Both balances default to 0 when not given.
 */
data class PointsRecord(
    val recordId: String,
    val type: String,
    val amount: Int,
    val description: String,
    val balanceBefore: Int = 0,
    val balanceAfter: Int = 0,
    val relatedId: String? = null,
    val timestamp: String,
    val icon: String = "circle"
)
