/*
 * Retries the results load with the next attempt number, passing the callback along.
 */
package com.vellanix.ui

internal fun HomeActivity.retryResults(attempt: Int, onComplete: (() -> Unit)?) {
    loadResults(attempt + 1, onComplete)
}
