/*
 * Retrofit service for check-in and points: checking in, reading the check-in status and recent
 * history, and paging through the points history.
 */
package com.example.nftgallery.network

import com.example.nftgallery.network.model.ApiResponse
import com.example.nftgallery.network.model.CheckInData
import com.example.nftgallery.network.model.CheckInRecord
import com.example.nftgallery.network.model.CheckInStatus
import com.example.nftgallery.network.model.PointsHistoryData
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Suppresses Kotlin wildcard generation in these signatures, such as the List<CheckInRecord>
 * return type, so Retrofit sees exact generic types.
 */
@JvmSuppressWildcards
interface PointsApi {
    @POST("points/checkin")
    suspend fun checkIn(): ApiResponse<CheckInData>

    @GET("points/checkin/status")
    suspend fun getCheckInStatus(): ApiResponse<CheckInStatus>

    /**
     * days is always sent; it has no default and cannot be null.
     */
    @GET("points/checkin/history")
    suspend fun getCheckInHistory(@Query("days") days: Int): ApiResponse<List<CheckInRecord>>

    @GET("points/history")
    suspend fun getPointsHistory(@Query("page") page: Int, @Query("limit") limit: Int): ApiResponse<PointsHistoryData>
}
