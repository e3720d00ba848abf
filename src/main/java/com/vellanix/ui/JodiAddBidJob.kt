package com.vellanix.ui

import app.bidding.JodiBid
import app.dialogs.FairPlayMessages

class JodiAddBidJob(
    private val activity: JodiActivity,
    private val pts: Int,
    private val jodi: String,
) {

    suspend fun run() {
        val jodiActivity = activity
        // Settings are reloaded before each check, so the current point limits apply.
        jodiActivity.settingsManager.loadSettings()
        val validation = jodiActivity.settingsManager.validatePoints(pts)

        // A rejected amount leaves the list and input fields unchanged.
        if (!validation.isSuccess) {
            FairPlayMessages.showFairPlayNotice(jodiActivity, validation.message)
            return
        }

        val bid = JodiBid(
            pts,
            System.currentTimeMillis().toString(),
            jodi,
        )
        val bidsSnapshot = jodiActivity.bids
        bidsSnapshot.add(bid)
        val adapter = jodiActivity.bidsAdapter
        adapter.notifyItemInserted(bidsSnapshot.size - 1)
        jodiActivity.etJodi.text.clear()
        jodiActivity.etPoints.text.clear()
        jodiActivity.refreshBidList()
        jodiActivity.showToast("Bid added!")
    }

}
