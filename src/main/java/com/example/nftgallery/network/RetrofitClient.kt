/*
 * Caches one Retrofit per base URL, each on a client derived from baseClient with an interceptor
 * that reads the shared tokenProvider as each request goes out. Every getter runs create, which
 * first overwrites tokenProvider with a lambda over the given TokenManager and then builds the
 * service. Because tokenProvider is one field, services from every cached Retrofit send the token
 * of the TokenManager passed to the most recent getter.
 */
package com.example.nftgallery.network

import com.example.nftgallery.data.TokenManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the API services. The backend's base URL is the setting `nftgallery.api.baseUrl` (a system
 * property), read on every call so a changed setting takes effect; each request carries the token
 * that the TokenManager holds at that moment.
 */
object RetrofitClient {

    private const val DEFAULT_BASE_URL = "http://localhost:3000/api/"

    private val baseClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private val retrofits = mutableMapOf<String, Retrofit>()

    /**
     * A null property falls back to DEFAULT_BASE_URL; Retrofit throws IllegalArgumentException
     * when building with a base URL that lacks a trailing slash.
     */
    val baseUrl: String
        get() = System.getProperty("nftgallery.api.baseUrl") ?: DEFAULT_BASE_URL

    private fun retrofit(): Retrofit = synchronized(retrofits) {
        // A Retrofit is built only the first time a URL is seen: switching the property from A to
        // B and back to A reuses the instance made for A.
        retrofits.getOrPut(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(baseClient.newBuilder().addInterceptor { chain ->
                    val token = tokenProvider?.invoke()
                    // With a null or blank token the request goes out unchanged and without an
                    // Authorization header; otherwise header() replaces any existing Authorization
                    // value with Bearer plus the token.
                    val request = if (token.isNullOrBlank()) chain.request()
                    else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
                    chain.proceed(request)
                }.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
    }

    @Volatile
    private var tokenProvider: (() -> String?)? = null

    private fun <T> create(tokenManager: TokenManager, service: Class<T>): T {
        tokenProvider = { tokenManager.getTokenSync() }
        return retrofit().create(service)
    }

    fun getAuthApi(tokenManager: TokenManager): AuthApi = create(tokenManager, AuthApi::class.java)
    fun getNftApi(tokenManager: TokenManager): NftApi = create(tokenManager, NftApi::class.java)
    fun getMallApi(tokenManager: TokenManager): MallApi = create(tokenManager, MallApi::class.java)
    fun getPointsApi(tokenManager: TokenManager): PointsApi = create(tokenManager, PointsApi::class.java)
    fun getTransactionApi(tokenManager: TokenManager): TransactionApi = create(tokenManager, TransactionApi::class.java)
    fun getNotificationApi(tokenManager: TokenManager): NotificationApi = create(tokenManager, NotificationApi::class.java)
    fun getInviteApi(tokenManager: TokenManager): InviteApi = create(tokenManager, InviteApi::class.java)
}
