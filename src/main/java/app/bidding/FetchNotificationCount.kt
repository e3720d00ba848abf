/*
 * Fetches the unread notification count for the stored user and shows it on the activity's badge
 * view. execute reads the user id and last-seen notification id from shared preferences and sends
 * both to the API. It then switches to the main thread to update the badge. Any exception is
 * swallowed, so a failed call leaves the badge as it was.
 */
package app.bidding

import app.dialogs.PrefManager
import android.content.Context
import android.view.View
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.BasePageActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchNotificationCount(private val activity: BasePageActivity) {

    suspend fun execute() {
        try {
            val prefs = activity.getSharedPreferences(PrefManager.PREFS_NAME, Context.MODE_PRIVATE)
            // Falls back to 0 when nothing is stored, and the request still goes out with that
            // value.
            val lastSeenId = prefs.getInt("last_seen_notification_id", 0)
            val response = RetrofitClient.apiService.getNotifications(
                mapOf(
                    "user_id" to prefs.getInt("user_id", 0).toString(),
                    "last_seen_id" to lastSeenId.toString()
                )
            )
            withContext(Dispatchers.Main) {
                val body = response.body()
                val shouldShowBadge = response.isSuccessful && body?.success == true
                // A failed or unsuccessful response skips this block, so the badge is neither
                // shown nor hidden.
                if (shouldShowBadge) {
                    val unreadCount = body?.data?.unreadCount ?: 0
                    val badge = activity.notificationBadgeView
                    if (unreadCount > 0) {
                        badge.visibility = View.VISIBLE
                        // Counts above 99 are capped for display: 150 shows "99+", while 7 shows
                        // "7".
                        badge.text = if (unreadCount > 99) "99+" else unreadCount.toString()
                    } else {
                        badge.visibility = View.GONE
                    }
                }
            }
        } catch (_: Exception) {
        }
    }
}
