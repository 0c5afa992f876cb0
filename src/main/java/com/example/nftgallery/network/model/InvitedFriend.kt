package com.example.nftgallery.network.model

import com.google.gson.annotations.SerializedName

/**
 * 已邀请的好友信息
 * 后端返回格式: { id, username(直接字段), avatar, isVerified, rewardStatus, rewardAmount, rewardGrantedAt, registeredAt, lastActiveAt }
 * 也可能包含 user 嵌套对象（兼容旧格式）
 */
data class InvitedFriend(
    @SerializedName("id")
    val id: Int = 0,  // 每个参数都有默认值，Gson 才会用无参构造器保留缺省字段的默认值
    @SerializedName("user")
    val user: InvitedUserInfo? = null,  // 兼容旧格式：嵌套用户对象
    @SerializedName("username")
    val username: String? = null,       // 新格式：直接字段
    @SerializedName("avatar")
    val avatar: String? = null,         // 新格式：直接字段
    @SerializedName("isVerified")
    val isVerified: Boolean = false,
    @SerializedName("rewardStatus")
    val rewardStatus: String = "pending",
    @SerializedName("rewardAmount")
    val rewardAmount: Int = 0,
    @SerializedName("rewardGrantedAt")
    val rewardGrantedAt: Long? = null,
    @SerializedName("registeredAt")
    val registeredAt: String? = null,  // 新格式：注册时间
    @SerializedName("invitedAt")
    val invitedAt: String? = null,      // 旧格式兼容
    @SerializedName("activatedAt")
    val activatedAt: String? = null,
    @SerializedName("status")
    val status: String = "registered",
    @SerializedName("rewardEarned")
    val rewardEarned: Int = 0,
    @SerializedName("lastActiveAt")
    val lastActiveAt: String? = null,
    @SerializedName("nftCount")
    val nftCount: Int? = null,
    @SerializedName("points")
    val points: Int? = null
) {
    // 获取用户名（兼容两种格式）
    fun getDisplayUsername(): String = user?.username ?: username ?: "未知用户"
    
    // 获取头像URL
    fun getDisplayAvatar(): String? = user?.avatar ?: avatar
    
    // 获取用户ID
    fun getUserId(): Int = user?.id ?: id
}
