/*
 * Carries the outcome of one check-in as read-only values.
 */
package com.example.nftgallery.model

/**
 * Only points and consecutiveDays must be passed; the other fields default to zero.
 */
data class CheckInResult(
    val points: Int,
    val consecutiveDays: Int,
    val totalDays: Int = 0,
    val bonusPoints: Int = 0,
    val checkedInAt: Long = 0
)
