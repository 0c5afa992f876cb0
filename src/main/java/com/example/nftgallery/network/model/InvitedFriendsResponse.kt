package com.example.nftgallery.network.model

/**
 * 已邀请好友列表响应
 */
data class InvitedFriendsResponse(
    val friends: List<InvitedFriend>,
    val pagination: NFTPagination? = null
)
