/*
 * Retries the notification count after an exception, with the next attempt number.
 */
package com.vellanix.ui

internal fun HomeActivity.retryNotificationCountOnError(attempt: Int) {
    loadNotifications(attempt + 1)
}
