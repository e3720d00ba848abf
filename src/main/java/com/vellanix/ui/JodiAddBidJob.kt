/*
 * Reloads settings and checks the entered points against them. When the points pass, it appends a
 * new Jodi bid, clears both input fields and refreshes the list. A rejected amount only shows a
 * notice, so the list stays unchanged.
 */
package com.vellanix.ui

import app.bidding.JodiBid
import app.dialogs.FairPlayMessages

class JodiAddBidJob(
    private val jodiActivity: JodiActivity,
    private val pts: Int,
    private val jodi: String,
) {

    suspend fun run() {
        jodiActivity.settingsManager.loadSettings()
        val validation = jodiActivity.settingsManager.validatePoints(pts)

        if (!validation.isSuccess) {
            FairPlayMessages.showFairPlayNotice(jodiActivity, validation.message)
            return
        }

        val bid = JodiBid(
            pts,
            System.currentTimeMillis().toString(),
            jodi,
        )
        jodiActivity.bids.add(bid)
        jodiActivity.bidsAdapter.notifyItemInserted(jodiActivity.bids.size - 1)
        jodiActivity.etJodi.text.clear()
        jodiActivity.etPoints.text.clear()
        jodiActivity.refreshBidList()
        jodiActivity.showToast("Bid added!")
    }

}
