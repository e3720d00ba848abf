/*
 * Swaps the adapter's games for the reply's list after stopping its shimmer animators, then calls
 * onDone.
 */
package com.vellanix.ui

import com.vellanix.network.GamesResponse

inline fun HomeActivity.applyGamesResponse(response: GamesResponse, noinline onDone: (() -> Unit)?) {
    val newGames = response.data.games
    val animators = gamesAdapter.shimmerAnimators
    animators.forEach { it.cancel() }
    animators.clear()
    gamesAdapter.showShimmer = false
    gamesAdapter.items.clear()
    gamesAdapter.items.addAll(newGames)
    // Redraws every row, since the whole list was replaced.
    gamesAdapter.notifyDataSetChanged()
    onDone?.invoke()
}
