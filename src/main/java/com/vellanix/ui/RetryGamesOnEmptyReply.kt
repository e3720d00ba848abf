/*
 * Retries loading games after an empty reply, passing the next attempt number.
 */
package com.vellanix.ui

inline fun HomeActivity.retryGamesOnEmptyReply(attempt: Int, noinline onDone: (() -> Unit)?) {
    loadMarkets(attempt + 1, onDone)
}
