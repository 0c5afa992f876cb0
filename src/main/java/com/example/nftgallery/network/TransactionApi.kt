/*
 * Retrofit service for transactions: a filtered, paged list and the detail of a single
 * transaction.
 */
package com.example.nftgallery.network

import com.example.nftgallery.network.model.ApiResponse
import com.example.nftgallery.network.model.TransactionDetailResponse
import com.example.nftgallery.network.model.TransactionsResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TransactionApi {
    /**
     * The type and both date bounds are optional; null values are omitted, and dates go out
     * exactly as the caller's strings.
     */
    @GET("transactions")
    suspend fun getTransactions(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("type") type: String?,
        @Query("startDate") startDate: String?,
        @Query("endDate") endDate: String?
    ): ApiResponse<TransactionsResponse>

    @GET("transactions/{id}")
    suspend fun getTransactionDetail(@Path("id") transactionId: Int): ApiResponse<TransactionDetailResponse>
}
