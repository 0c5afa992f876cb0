/*
 * Holds invite statistics that Gson fills from a response, mapping JSON keys such as totalInvites
 * and shareUrl onto local property names. Counts default to zero and optional fields to null.
 */
package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * The helper getters give verifiedInvites as the successful count and totalRewards both as an Int
 * and as a String, so a totalRewards of 150 yields "150".
 */
data class InviteStats(
    @SerializedName("totalInvites")
    val totalInvited: Int = 0,
    @SerializedName("verifiedInvites")
    val verifiedInvites: Int = 0,
    @SerializedName("pendingInvites")
    val pendingInvites: Int = 0,
    @SerializedName("totalRewards")
    val totalRewards: Int = 0,
    @SerializedName("pendingRewards")
    val pendingRewards: Int = 0,
    @SerializedName("thisMonth")
    val thisMonth: Int = 0,
    @SerializedName("thisWeek")
    val thisWeek: Int = 0,
    @SerializedName("inviteCode")
    val inviteCode: String? = null,
    @SerializedName("shareUrl")
    val inviteUrl: String? = null,
    @SerializedName("recentInvites")
    val recentInvites: List<InvitedFriend>? = null
) {
    // successfulInvites 映射到 verifiedInvites
    fun getSuccessfulInvites(): Int = verifiedInvites
    
    // totalReward 映射到 totalRewards（字符串形式）
    fun getTotalReward(): String = totalRewards.toString()
    
    // 以 Int 返回 totalRewards
    fun getTotalRewardInt(): Int = totalRewards
}
