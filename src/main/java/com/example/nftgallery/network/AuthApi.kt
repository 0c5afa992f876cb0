/*
 * Retrofit service for account endpoints: registering, logging in, reading and updating the
 * profile, and uploading an avatar. Each suspend call returns the ApiResponse wrapper around its
 * typed payload, and paths resolve against the base URL that RetrofitClient configures.
 */
package com.example.nftgallery.network

import com.example.nftgallery.network.model.ApiResponse
import com.example.nftgallery.network.model.AuthData
import com.example.nftgallery.network.model.LoginRequest
import com.example.nftgallery.network.model.RegisterRequest
import com.example.nftgallery.network.model.UpdateProfileRequest
import com.example.nftgallery.network.model.UploadData
import com.example.nftgallery.network.model.UserResponse
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part

interface AuthApi {
    @POST("auth/register")
    suspend fun register(@Body request: RegisterRequest): ApiResponse<AuthData>

    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): ApiResponse<AuthData>

    @GET("auth/profile")
    suspend fun getProfile(): ApiResponse<UserResponse>

    @Multipart
    @POST("auth/avatar")
    suspend fun uploadAvatar(@Part avatar: MultipartBody.Part): ApiResponse<UploadData>

    @PUT("auth/profile")
    suspend fun updateProfile(@Body request: UpdateProfileRequest): ApiResponse<UserResponse>
}
