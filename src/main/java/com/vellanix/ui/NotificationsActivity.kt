/*
 * Shows a notifications list inside the base page's content container and remembers the highest
 * notification id the server has reported. onCreate inflates the layout into that container, keeps
 * its views and attaches the adapter, then starts the first load. fetchNotifications shows the
 * spinner and reads the user id and last seen id from preferences on an IO coroutine. It then
 * calls the API and switches to the main thread to show either the list or the empty view. A swipe
 * refresh runs the same load again.
 */
package com.vellanix.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.PrefManager
import com.vellanix.R
import com.vellanix.network.NotificationItem
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationsActivity : BasePageActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyView: View
    private lateinit var adapter: NotificationsAdapter

    override fun getPageTitle(): String = "Notifications"
    override fun getSubtitle(): String = "Stay updated"
    override fun getCheckedNavItemId(): Int = R.id.nav_notification
    override fun getDefaultBottomItemId(): Int = R.id.bottom_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lateinit views and adapter are set only inside this block, and fetchNotifications
        // reads them, so the first load relies on contentContainer being non-null here.
        contentContainer?.let { container ->
            container.removeAllViews()
            val inflatedView = LayoutInflater.from(this)
                .inflate(R.layout.activity_notifications, container, false)
            container.addView(inflatedView)

            findViewById<View?>(R.id.pageMainScrollBackdrop)?.setBackgroundColor(Color.WHITE)

            recyclerView = inflatedView.findViewById(R.id.rvNotifications)
            progressBar = inflatedView.findViewById(R.id.progressBar)
            emptyView = inflatedView.findViewById(R.id.emptyView)

            adapter = NotificationsAdapter()
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.adapter = adapter
        }

        fetchNotifications()
    }

    private fun fetchNotifications() {
        // Only the spinner shows while loading; on a refresh this also hides the list left over
        // from the previous load.
        progressBar.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        emptyView.visibility = View.GONE

        // The preference reads and the network call run off the main thread, and lifecycleScope
        // cancels the work once the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val prefManager = PrefManager(this@NotificationsActivity)
                val sharedPref = prefManager.prefs
                // On the first ever load nothing is stored, so 0 is sent as the last seen id.
                val lastSeenId = sharedPref.getInt("last_seen_notification_id", 0)

                // Both values go out as strings; a missing user id is sent as "0".
                val response = RetrofitClient.apiService.getNotifications(
                    mapOf(
                        "user_id" to sharedPref.getInt("user_id", 0).toString(),
                        "last_seen_id" to lastSeenId.toString()
                    )
                )

                // Every view change after the call is made on the main thread.
                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE

                    val body = response.body()

                    // A null body, an HTTP error, or a success flag that is not true all lead to
                    // the empty view.
                    if (response.isSuccessful && body?.success == true) {

                        val notifications = body.data?.notifications ?: emptyList()
                        // A missing maxId becomes 0, so it can never pass the check below and
                        // lower the stored value. For example, with 12 stored and a server maxId
                        // of 15, 15 is saved; with a server maxId of 9, 12 stays.
                        val maxId = body.data?.maxId ?: 0

                        // Update shared pref ONLY if new max ID
                        if (maxId > lastSeenId) {
                            sharedPref.edit()
                                .putInt("last_seen_notification_id", maxId)
                                .apply()
                        }

                        if (notifications.isNotEmpty()) {
                            // The whole list is replaced, so every row is redrawn.
                            adapter.items = notifications
                            adapter.notifyDataSetChanged()
                            recyclerView.visibility = View.VISIBLE
                            emptyView.visibility = View.GONE
                        } else {
                            recyclerView.visibility = View.GONE
                            emptyView.visibility = View.VISIBLE
                        }
                    } else {
                        // The list was already hidden at the start of the fetch, so only the empty
                        // view appears.
                        emptyView.visibility = View.VISIBLE
                    }
                }

            } catch (e: Exception) {
                // Any thrown exception, including a network failure, ends the load here with the
                // empty view and a toast.
                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                    emptyView.visibility = View.VISIBLE
                    showToast("Failed to load notifications")
                }
            }
        }
    }

    override fun onSwipeRefresh() {
        super.onSwipeRefresh()
        // The next fetch sends whatever last seen id the previous load stored.
        fetchNotifications()
    }

    /* -------------------------------------------------------
       RecyclerView Adapter
    --------------------------------------------------------*/

    inner class NotificationsAdapter : RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder>() {

        /**
         * The activity replaces this list wholesale and then notifies the adapter.
         */
        var items: List<NotificationItem> = emptyList()

        inner class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            // Each row's views are looked up once when it is inflated and reused on every rebind.
            val titleView: TextView = itemView.findViewById(R.id.tvTitle)
            val messageView: TextView = itemView.findViewById(R.id.tvMessage)
            val timeView: TextView = itemView.findViewById(R.id.tvTime)
            val unreadIndicator: View = itemView.findViewById(R.id.unreadIndicator)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notification, parent, false)
            return NotificationViewHolder(view)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
            val item = items[position]

            // A null title shows "Notification", and a null message or time shows empty text. A
            // null isRead also counts as unread and shows the indicator.
            holder.titleView.text = item.title ?: "Notification"
            holder.messageView.text = item.message ?: ""
            holder.timeView.text = item.createdAt ?: ""

            // Show indicator unless the item is marked as read
            holder.unreadIndicator.visibility =
                if (item.isRead != true) View.VISIBLE else View.GONE
        }
    }
}
