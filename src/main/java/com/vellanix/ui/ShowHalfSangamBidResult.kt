/*
 * Restores the submit button after a batch submission and reports the result. With no failures it
 * confirms the count, clears the bid list and refreshes totals and balance. Otherwise it shows the
 * error, prefixed by any success count.
 */
package com.vellanix.ui

import android.widget.Toast
import app.dialogs.FairPlayMessages

fun showHalfSangamBidResult(
    halfSangamActivity: HalfSangamActivity,
    failed: Int,
    success: Int,
    errorMsg: String?,
) {
    halfSangamActivity.btnSubmit.isEnabled = true
    halfSangamActivity.btnSubmit.text = "SUBMIT"
    if (failed == 0) {
        Toast.makeText(
            halfSangamActivity,
            "All $success bids placed successfully!",
            Toast.LENGTH_LONG,
        ).show()
        halfSangamActivity.bids.clear()
        halfSangamActivity.bidsAdapter.notifyDataSetChanged()
        halfSangamActivity.updateTotals()
        halfSangamActivity.fetchBalance()
    } else {
        val displayMsg = errorMsg ?: "Failed to place bids. Please try again."
        val partial = if (success > 0) "$success bids placed. " else ""
        FairPlayMessages.showFairPlayNotice(halfSangamActivity, partial + displayMsg)
        // The balance is refetched only when some bids went through; with success 0 it is skipped.
        if (success > 0) {
            halfSangamActivity.fetchBalance()
        }
    }
}
