/*
 * Checks a batch of bids against bet limits, then posts the activity's bid list as one batch
 * request and reports the outcome on the main thread. The batch succeeds or fails as a whole: on
 * success the list, adapter, totals and balance are refreshed, and on failure a fair-play notice
 * shows the server or exception message.
 */
package com.vellanix.ui

import android.widget.Toast
import app.dialogs.BetLimitValidator
import app.dialogs.FairPlayMessages
import com.vellanix.network.BidBatchApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun submitBidsCoroutine(
    activity: FullSangamActivity,
    allBids: List<Map<String, Any?>>,
    mobile: String
) {
    // If the limits reject the batch, nothing is sent; the submit button is restored and the
    // validator's message is shown instead.
    val validation = BetLimitValidator.validateBidsSuspend(activity, allBids)
    if (!validation.allowed) {
        withContext(Dispatchers.Main) {
            activity.btnSubmit.isEnabled = true
            activity.btnSubmit.text = "SUBMIT"
            FairPlayMessages.showFairPlayNotice(activity, validation.message)
        }
        return
    }

    // Each outcome sets either successCount or failCount to the full bid count, never a part of
    // it.
    var successCount = 0
    var failCount = 0
    var errorMsg: String? = null
    try {
        val bids = activity.bids.map { bid ->
            mapOf(
                "game_type" to "7",
                "amount" to bid.points,
                "session" to "open",
                "open_panna" to bid.openPanna,
                "close_panna" to bid.closePanna
            )
        }

        val response = BidBatchApi.post(mobile, activity.gameName, bids)
        // parseResponse yields a success flag and a message; the message is kept only on failure.
        val (succeeded, message) = FullSangamActivity.parseResponse(activity, response)
        if (succeeded) {
            successCount = activity.bids.size
        } else {
            failCount = activity.bids.size
            errorMsg = message
        }
    } catch (e: Exception) {
        // Any exception from building or posting the request counts every bid as failed, and its
        // message becomes the notice text.
        failCount = activity.bids.size
        errorMsg = e.message
        e.printStackTrace()
    }

    // Views are changed only inside withContext(Dispatchers.Main), because they must be touched on
    // the main thread.
    withContext(Dispatchers.Main) {
        activity.btnSubmit.isEnabled = true
        activity.btnSubmit.text = "SUBMIT"
        if (failCount == 0) {
            Toast.makeText(
                activity,
                "All $successCount bids placed successfully!",
                Toast.LENGTH_LONG
            ).show()
            activity.bids.clear()
            activity.bidsAdapter.notifyDataSetChanged()
            activity.updateTotals()
            activity.fetchBalance()
        } else {
            // A null error message, from the server or the exception, falls back to the generic
            // retry text.
            val msg = errorMsg ?: "Failed to place bids. Please try again."
            val prefix = if (successCount > 0) "$successCount bids placed. " else ""
            FairPlayMessages.showFairPlayNotice(activity, prefix + msg)
            if (successCount > 0) activity.fetchBalance()
        }
    }
}
