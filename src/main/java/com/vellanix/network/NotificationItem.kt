package com.vellanix.network

import com.google.gson.annotations.SerializedName

/**
 * Only id is non-nullable; a null isRead counts as unread.
 */
data class NotificationItem(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("is_read") val isRead: Boolean?
)
