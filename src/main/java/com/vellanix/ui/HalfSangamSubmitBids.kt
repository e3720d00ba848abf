/*
 * Checks the half-sangam bids against bet limits, then sends every bid the activity currently
 * holds to the batch endpoint in one request and reports the outcome on the main thread. If
 * validation fails, it only restores the submit button and shows the validator's message.
 * Otherwise the result is all-or-nothing, because one response or one exception decides the counts
 * for the whole batch.
 */
package com.vellanix.ui

import app.dialogs.BetLimitValidator
import com.vellanix.network.BidBatchApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

class HalfSangamSubmitBids(
    private val halfSangamActivity: HalfSangamActivity,
    private val bidsForValidation: List<Map<String, Any>>,
    private val mobile: String,
) {

    suspend fun run() {
        val validation = BetLimitValidator
            .validateBidsSuspend(halfSangamActivity, bidsForValidation)
        if (!validation.isSuccess) {
            withContext(Dispatchers.Main) {
                resetHalfSangamSubmitButton(halfSangamActivity, validation.message)
            }
            return
        }

        var successCount = 0
        var failedCount = 0
        var errorMsg: String? = null

        try {
            val apiBids = ArrayList<Map<String, Any?>>(halfSangamActivity.bids.size)
            for (bid in halfSangamActivity.bids) {
                val item = LinkedHashMap<String, Any?>()
                item["game_type"] = "6"
                item["amount"] = bid.points.toDouble()
                item["session"] = bid.session.lowercase(Locale.ROOT)
                // Only the exact string "Open" takes this branch. Any other session value,
                // including lowercase "open", is sent as open_panna plus close_digit.
                if (bid.session == "Open") {
                    item["open_digit"] = bid.digit
                    item["close_panna"] = bid.panna
                } else {
                    item["open_panna"] = bid.panna
                    item["close_digit"] = bid.digit
                }
                apiBids.add(item)
            }

            val response = BidBatchApi.post(mobile, halfSangamActivity.gameName, apiBids)
            val parsed = HalfSangamActivity.parseBidResponse(response)
            // A rejected response marks every bid as failed and carries the parsed message as the
            // error text.
            if (parsed.first) {
                successCount = halfSangamActivity.bids.size
            } else {
                failedCount = halfSangamActivity.bids.size
                errorMsg = parsed.second
            }
        } catch (e: Exception) {
            failedCount = halfSangamActivity.bids.size
            errorMsg = e.message
            e.printStackTrace()
        }

        withContext(Dispatchers.Main) {
            showHalfSangamBidResult(halfSangamActivity, failedCount, successCount, errorMsg)
        }
    }

}
