/*
 * Shows the count on the badge as text, capped at "99+", and hides it for zero or negative counts.
 */
package com.vellanix.ui

import android.view.View

internal fun HomeActivity.updateNotificationBadge(count: Int) {
    if (count > 0) {
        notificationBadgeView.visibility = View.VISIBLE
        notificationBadgeView.text = if (count > 99) "99+" else count.toString()
    } else {
        notificationBadgeView.visibility = View.GONE
    }
}
