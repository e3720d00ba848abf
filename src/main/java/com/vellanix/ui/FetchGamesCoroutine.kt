/*
 * Requests the games list for the current marketType and sorts the outcome into three cases:
 * usable data, a successful reply without data, or a failed reply or thrown exception. Each case
 * without data either waits 1.5 seconds and hands off to its retry handler while attempt is below
 * maxRetries, or ends the load through its own end handler. Every handler runs on the main thread.
 */
package com.vellanix.ui

import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun HomeActivity.fetchGamesCoroutine(
    attempt: Int,
    maxRetries: Int,
    onComplete: (() -> Unit)?
) {
    try {
        val response = RetrofitClient.apiService.getGames(mapOf("market_type" to marketType))

        // A reply counts only when HTTP succeeds and the body's success flag is true, so a null
        // body falls to the failed-reply branch.
        if (response.isSuccessful && response.body()?.success == true) {
            val gamesResponse = response.body()
            // Success without data gets its own retry and end handlers.
            if (gamesResponse?.data != null) {
                // Switch to Main for UI updates
                withContext(Dispatchers.Main) {
                    applyGamesResponse(gamesResponse, onComplete)
                }
            } else if (attempt < maxRetries) {
                // Retry after delay
                delay(1500)
                withContext(Dispatchers.Main) {
                    retryGamesOnEmptyReply(attempt, onComplete)
                }
            } else {
                withContext(Dispatchers.Main) {
                    endGamesLoadOnEmptyReply(onComplete)
                }
            }
        } else if (attempt < maxRetries) {
            // Retry after delay
            delay(1500)
            withContext(Dispatchers.Main) {
                retryGamesOnFailedReply(attempt, onComplete)
            }
        } else {
            withContext(Dispatchers.Main) {
                endGamesLoadOnFailedReply(onComplete)
            }
        }
    } catch (e: Exception) {
        // Every thrown exception takes the same retry-or-end choice: with maxRetries 3, attempt 2
        // retries and attempt 3 ends.
        if (attempt < maxRetries) {
            // Retry after delay
            delay(1500)
            withContext(Dispatchers.Main) {
                retryGamesOnError(attempt, onComplete)
            }
        } else {
            withContext(Dispatchers.Main) {
                endGamesLoadOnError(onComplete)
            }
        }
    }
}
