/*
 * Fetches rates and games and sorts the games by open time, read in "hh:mm a" format. It then
 * requests Gali Disawar results and applies the rates and sorted games on the main thread.
 * Exceptions are not caught here, so they reach the caller.
 */
package com.vellanix.ui

import app.bidding.GameOpenTimeComparator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale

class MainGaliLoadAll(private val activity: MainGaliDisawarActivity) {

    suspend fun run() {
        val galiActivity = activity

        try {
            val rates = galiActivity.fetchGameRates()
            val games = galiActivity.fetchGaliGames()

            // Locale.US keeps AM/PM parsing independent of the device language.
            val timeFormat = SimpleDateFormat("hh:mm a", Locale.US)
            val sortedGames = games.sortedWith(GameOpenTimeComparator(timeFormat))

            galiActivity.fetchGaliDisawarResults(0)

            withContext(Dispatchers.Main) {
                MainGaliApplyRatesAndGames(activity, rates, sortedGames)
            }
        } finally {
            // The refresh indicator is stopped whether loading succeeded or failed.
            withContext(Dispatchers.Main) {
                MainGaliStopRefreshing(activity)
            }
        }
    }

}
