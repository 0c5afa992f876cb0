/*
 * Retrofit service for the mall: a paged item list and an exchange request, each returning the
 * ApiResponse wrapper.
 */
package com.example.nftgallery.network

import com.example.nftgallery.network.model.ApiResponse
import com.example.nftgallery.network.model.ExchangeRequest
import com.example.nftgallery.network.model.ExchangeResponse
import com.example.nftgallery.network.model.MallItemsResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MallApi {
    /**
     * A null category is left out of the query string entirely rather than sent empty.
     */
    @GET("mall/items")
    suspend fun getMallItems(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("category") category: String?
    ): ApiResponse<MallItemsResponse>

    @POST("mall/exchange")
    suspend fun exchangeItem(@Body request: ExchangeRequest): ApiResponse<ExchangeResponse>
}
