/*
 * Fetches the unread notification count for the stored user since the last seen notification id
 * and shows it on the badge. Failed replies and exceptions wait 1.5 seconds and retry while
 * attempt is below maxRetries. Once retries run out, the badge is left unchanged and nothing is
 * reported.
 */
package com.vellanix.ui

import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun HomeActivity.fetchNotificationCountCoroutine(
    attempt: Int,
    maxRetries: Int
) {
    try {
        val userId = prefManager.getUserId()
        val lastSeenId = prefManager.getLastSeenNotificationId()

        val response = RetrofitClient.apiService.getNotifications(
            mapOf(
                "user_id" to userId.toString(),
                "last_seen_id" to lastSeenId.toString()
            )
        )

        if (response.isSuccessful && response.body()?.success == true) {
            // A successful reply with no data or count shows as zero, which hides the badge.
            val unreadCount = response.body()?.data?.unreadCount ?: 0

            withContext(Dispatchers.Main) {
                updateNotificationBadge(unreadCount)
            }
        } else if (attempt < maxRetries) {
            delay(1500)
            withContext(Dispatchers.Main) {
                retryNotificationCountOnFailedReply(attempt)
            }
        }
    } catch (e: Exception) {
        if (attempt < maxRetries) {
            delay(1500)
            withContext(Dispatchers.Main) {
                retryNotificationCountOnError(attempt)
            }
        }
    }
}
