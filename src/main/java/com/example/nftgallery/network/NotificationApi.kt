/*
 * Retrofit service for notifications: a paged list, the unread count, marking one or all as read,
 * and deleting one.
 */
package com.example.nftgallery.network

import com.example.nftgallery.network.model.ApiResponse
import com.example.nftgallery.network.model.NotificationListData
import com.example.nftgallery.network.model.UnreadCountData
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface NotificationApi {
    @GET("notifications")
    suspend fun getNotifications(@Query("page") page: Int, @Query("limit") limit: Int): ApiResponse<NotificationListData>

    @GET("notifications/unread-count")
    suspend fun getUnreadCount(): ApiResponse<UnreadCountData>

    /**
     * ApiResponse<Any> leaves the payload untyped: Gson fills it with generic maps, lists or
     * primitives, so these three calls give typed access only to the wrapper's own fields.
     */
    @PUT("notifications/{id}/read")
    suspend fun markAsRead(@Path("id") notificationId: Int): ApiResponse<Any>

    @PUT("notifications/read-all")
    suspend fun markAllAsRead(): ApiResponse<Any>

    @DELETE("notifications/{id}")
    suspend fun deleteNotification(@Path("id") notificationId: Int): ApiResponse<Any>
}
