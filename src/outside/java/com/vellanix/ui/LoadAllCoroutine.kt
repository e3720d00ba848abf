/*
 * Refreshes the starline screen in one lifecycle-scoped coroutine. It loads rates, games and
 * results in turn, then on the main dispatcher fills the four rate labels. It hands the new game
 * list to the adapter with shimmer turned off, and shows either the empty message or the list.
 */
package com.vellanix.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun MainStarlineActivity.loadAll() {
    lifecycleScope.launch {
        // The finally block stops the refresh spinner even when a load throws; a failed load is
        // caught, so the rates and list stay as they were.
        try {
            val rates = loadRates()
            val games = fetchGames()
            fetchResultsIntoMap(0)
            withContext(Dispatchers.Main) {
                tvRateSingleDigit.text = rates["single_digit"]
                tvRateDoublePanna.text = rates["double_panna"]
                tvRateSinglePanna.text = rates["single_panna"]
                tvRateTriplePanna.text = rates["triple_panna"]
                // With a safe cast, any other adapter type skips the list update, but labels and
                // visibility are still set.
                val adapter = rv.adapter as? MainStarlineActivity.GameAdapter
                adapter?.clearPulseAnimators()
                adapter?.apply { showShimmer = false; this.games = games }?.notifyDataSetChanged()
                if (games.isEmpty()) { tvEmpty.visibility = View.VISIBLE
                    rv.visibility = View.GONE
                } else { tvEmpty.visibility = View.GONE
                    rv.visibility = View.VISIBLE }
            }
        } catch (e: Exception) {
            // Rethrowing cancellation lets the coroutine stop normally, for example when the
            // lifecycle ends, rather than being swallowed like a load failure.
            if (e is CancellationException) throw e
        } finally { withContext(Dispatchers.Main) { swipeRefresh.isRefreshing = false } }
    }
}
