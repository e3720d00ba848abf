/*
 * The notifications list, unread count and highest id; any of the three may be null.
 */
package com.vellanix.network

import com.google.gson.annotations.SerializedName

data class NotificationsData(
    @SerializedName("notifications") val notifications: List<NotificationItem>?,
    @SerializedName("unread_count") val unreadCount: Int?,
    @SerializedName("max_id") val maxId: Int?
)
