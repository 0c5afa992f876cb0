/*
 * Retrofit service for NFT browsing and actions: filtered listing, search, detail, like and
 * unlike, collected items, purchase, stock and rarity rules, plus the verification submit and
 * status calls, whose paths lie outside nfts/. Every suspend call returns the ApiResponse wrapper
 * around its payload.
 */
package com.example.nftgallery.network

import com.example.nftgallery.network.model.ApiResponse
import com.example.nftgallery.network.model.CollectedNFTsData
import com.example.nftgallery.network.model.LikeData
import com.example.nftgallery.network.model.NFTListData
import com.example.nftgallery.network.model.NFTResponse
import com.example.nftgallery.network.model.PurchaseRequest
import com.example.nftgallery.network.model.PurchaseResponseFull
import com.example.nftgallery.network.model.RarityRule
import com.example.nftgallery.network.model.StockInfo
import com.example.nftgallery.network.model.VerificationRequest
import com.example.nftgallery.network.model.VerificationResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Stops Kotlin from emitting wildcard types such as ? extends in the generic types of these
 * signatures, so Retrofit and Gson read exact types like List<RarityRule>.
 */
@JvmSuppressWildcards
interface NftApi {
    @GET("nfts")
    suspend fun getNFTs(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("category") category: String?,
        @Query("sort") sort: String?,
        @Query("minPrice") minPrice: Double?,
        @Query("maxPrice") maxPrice: Double?,
        @Query("creator") creator: String?,
        @Query("rarity") rarity: String?,
        @Query("isFeatured") isFeatured: Boolean?,
        @Query("search") search: String?
    ): ApiResponse<NFTListData>

    /**
     * Unlike getNFTs, the search text is required and sent as q, and this call takes no featured
     * flag.
     */
    @GET("nfts/search")
    suspend fun searchNFTs(
        @Query("q") query: String,
        @Query("category") category: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("sort") sort: String?,
        @Query("minPrice") minPrice: Double?,
        @Query("maxPrice") maxPrice: Double?,
        @Query("creator") creator: String?,
        @Query("rarity") rarity: String?
    ): ApiResponse<NFTListData>

    @GET("nfts/{id}")
    suspend fun getNFTDetail(@Path("id") id: Int): ApiResponse<NFTResponse>

    /**
     * Like and unlike share one path and differ only in the HTTP method, POST versus DELETE.
     */
    @POST("nfts/{id}/like")
    suspend fun likeNFT(@Path("id") nftId: Int): ApiResponse<LikeData>

    @DELETE("nfts/{id}/like")
    suspend fun unlikeNFT(@Path("id") nftId: Int): ApiResponse<LikeData>

    @GET("nfts/collected")
    suspend fun getCollectedNFTs(@Query("page") page: Int, @Query("limit") limit: Int): ApiResponse<CollectedNFTsData>

    /**
     * The NFT id goes in the path, and Gson serializes the PurchaseRequest as the JSON body.
     */
    @POST("nfts/{id}/purchase")
    suspend fun purchaseNFT(@Path("id") nftId: Int, @Body body: PurchaseRequest): ApiResponse<PurchaseResponseFull>

    @GET("nfts/{id}/stock")
    suspend fun getNFTStock(@Path("id") nftId: Int): ApiResponse<StockInfo>

    @GET("nfts/rarity-rules")
    suspend fun getRarityRules(): ApiResponse<List<RarityRule>>

    @POST("verification")
    suspend fun submitVerification(@Body request: VerificationRequest): ApiResponse<VerificationResponse>

    @GET("verification/status")
    suspend fun getVerificationStatus(): ApiResponse<VerificationResponse>
}
