package app.bidding

import app.dialogs.PrefManager
import android.content.Context
import android.view.View
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.GamePlayActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the unread notification count into the game play screen's bell badge. A failed request
 * leaves the badge as it was.
 */
suspend fun fetchNotificationCount(activity: GamePlayActivity) {
    try {
        val prefs = activity.getSharedPreferences(PrefManager.PREFS_NAME, Context.MODE_PRIVATE)
        val response = RetrofitClient.apiService.getNotifications(
            mapOf(
                "user_id" to prefs.getInt("user_id", 0).toString(),
                "last_seen_id" to prefs.getInt("last_seen_notification_id", 0).toString()
            )
        )
        val body = response.body()
        if (!response.isSuccessful || body?.success != true) return
        val unreadCount = body.data?.unreadCount ?: 0
        withContext(Dispatchers.Main) {
            // A zero or negative count hides the badge, but its text is still set below.
            activity.notificationBadge.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
            // Counts above 99 are capped in the text, e.g. 150 shows as "99+".
            activity.notificationBadge.text = if (unreadCount > 99) "99+" else unreadCount.toString()
        }
    } catch (_: Exception) {
    }
}
