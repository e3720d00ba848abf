/*
 * Adds a panna bid in a coroutine on the activity's lifecycle scope. It first reloads settings and
 * checks the result for the bid type, stopping with a fair-play notice on failure. Otherwise it
 * appends the bid, shows it and resets the inputs.
 */
package com.vellanix.ui

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.bidding.PanaBid
import app.dialogs.FairPlayMessages

fun PannaActivity.addBid(bidType: Int, pannaNumber: String) {
    lifecycleScope.launch {
        // Reload settings before validation
        settingsManager.load()
        val errorMessage = settingsManager.resultFor(bidType)

        if (!errorMessage.success) {
            FairPlayMessages.showFairPlayNotice(this@addBid, errorMessage.message)
            return@launch
        }

        val bid = PanaBid(
            bidType,
            System.currentTimeMillis().toString(),
            pannaNumber,
            sessionState
        )
        bids.add(bid)
        // Position bids.size - 1 is the bid just appended, so this must follow the add.
        bidsAdapter.notifyItemInserted(bids.size - 1)
        etPana.text.clear()
        etPoints.text.clear()
        resetForm()
        showToast("Bid added for $pannaNumber!")
    }
}
