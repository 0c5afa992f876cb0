/*
 * Both formatters render in the device's default time zone, and both return the raw input when
 * parse gives null.
 */
package com.example.nftgallery.utils

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * 后端时间（ISO 8601，如 2024-03-05T10:00:00.000Z）转为本地显示文本；无法解析时原样返回
 */
object TimeUtil {

    private val fullFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
    private val dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    private fun parse(timestamp: String): Instant? = try {
        Instant.parse(timestamp)
    } catch (e: Exception) {
        null
    }

    fun formatRelativeTime(timestamp: String): String {
        val time = parse(timestamp) ?: return timestamp
        // Whole minutes elapsed, rounded down. Example: 90 gives 1小时前; 3060 (2 days 3 hours) gives
        // 3060/1440 = 2, so 2天前; a future time gives a negative value and shows 刚刚.
        val minutes = (System.currentTimeMillis() - time.toEpochMilli()) / 60_000
        return when {
            minutes < 1 -> "刚刚"
            minutes < 60 -> "${minutes}分钟前"
            minutes < 24 * 60 -> "${minutes / 60}小时前"
            minutes < 7 * 24 * 60 -> "${minutes / (24 * 60)}天前"
            else -> dateFormat.format(time.atZone(ZoneId.systemDefault()))
        }
    }

    fun formatFullDateTime(timestamp: String): String {
        val time = parse(timestamp) ?: return timestamp
        return fullFormat.format(time.atZone(ZoneId.systemDefault()))
    }
}
