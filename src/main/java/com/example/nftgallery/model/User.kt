package com.example.nftgallery.model

// 用户模型
data class User(
    val userId: String,
    var username: String,
    var email: String = "",
    var avatar: String = "",
    var phone: String? = null,
    var bio: String = "",
    var birthday: String? = null,
    var gender: String? = null,
    var location: String? = null,
    var points: Int = 0,
    var level: Int = 1,
    var isVerified: Boolean = false,
    var verificationStatus: String? = null,
    var verifiedName: String? = null,
    var idCardNumber: String? = null,
    var verifiedAt: String? = null,
    var collectionCount: Int = 0,
    var inviteCount: Int = 0,
    var inviteCode: String = "",
    var createdAt: Long = 0
)
