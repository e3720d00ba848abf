/*
 * Retries the notification count after a failed reply, with the next attempt number.
 */
package com.vellanix.ui

internal fun HomeActivity.retryNotificationCountOnFailedReply(attempt: Int) {
    loadNotifications(attempt + 1)
}
