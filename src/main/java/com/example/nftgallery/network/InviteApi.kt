/*
 * Retrofit service for invitations: reading invite statistics, generating an invite code, paging
 * through invited friends and submitting an invite code. Each suspend call returns the ApiResponse
 * wrapper.
 */
package com.example.nftgallery.network

import com.example.nftgallery.network.model.ApiResponse
import com.example.nftgallery.network.model.InviteCode
import com.example.nftgallery.network.model.InviteStats
import com.example.nftgallery.network.model.InvitedFriendsResponse
import com.example.nftgallery.network.model.UseInviteCodeRequest
import com.example.nftgallery.network.model.UseInviteCodeResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface InviteApi {
    @GET("invite/stats")
    suspend fun getInviteStats(): ApiResponse<InviteStats>

    @POST("invite/code")
    suspend fun generateInviteCode(): ApiResponse<InviteCode>

    @GET("invite/friends")
    suspend fun getInvitedFriends(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("status") status: String?
    ): ApiResponse<InvitedFriendsResponse>

    @POST("invite/use")
    suspend fun useInviteCode(@Body request: UseInviteCodeRequest): ApiResponse<UseInviteCodeResponse>
}
