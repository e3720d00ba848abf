/*
 * Places a batch of bids after two checks: bet limits from BetLimitValidator, then a fresh wallet
 * balance against the required total. Each bid of the activity becomes a payload keyed by session,
 * the batch is posted, and the reply is read by parseBidResponse. Every exit path restores the
 * submit button on the main thread and reports through a fair-play notice, except success, which
 * toasts and closes the screen.
 */
package app.bidding

import app.dialogs.BetLimitValidator
import app.dialogs.FairPlayMessages
import com.vellanix.utils.ErrorMessages
import com.vellanix.network.BidBatchApi
import com.vellanix.network.RetrofitClient
import com.vellanix.network.WalletResponse
import com.vellanix.ui.MotorActivity
import kotlinx.coroutines.withContext

suspend fun MotorActivity.submitBids(
    bidList: List<Map<String, Any>>,
    mobile: String,
    totalBalance: Double
) {
    // Limits are checked before any wallet call, so a rejected batch costs no network request.
    val limits = BetLimitValidator.validateBidsSuspend(this, bidList)
    if (!limits.isValid) {
        withContext(kotlinx.coroutines.Dispatchers.Main) {
            btnSubmit.isEnabled = true
            btnSubmit.text = "SUBMIT"
            FairPlayMessages.showFairPlayNotice(this@submitBids, limits.message)
        }
        return
    }

    try {
        val walletResp = RetrofitClient.getApiService().getWalletBalance(mapOf("mobile" to mobile))
        // Stays 0.0 when the wallet reply fails or reports no success, so the batch is then
        // refused as insufficient.
        var currentBalance = 0.0
        if (walletResp.isSuccessful && walletResp.body() is WalletResponse) {
            val resp = walletResp.body() as WalletResponse
            if (resp.success) currentBalance = resp.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
        }
        
        if (currentBalance < totalBalance) {
            withContext(kotlinx.coroutines.Dispatchers.Main) {
                btnSubmit.isEnabled = true
                btnSubmit.text = "SUBMIT"
                FairPlayMessages.showFairPlayNotice(this@submitBids, "Insufficient balance. Available: ₹${String.format("%.2f", currentBalance)}")
            }
            return
        }

        var errMsg: String? = null
        val formattedBids = ArrayList<Map<String, Any>>()
        for (bid in bids) {
            val bidPayload = mutableMapOf<String, Any>(
                "game_type" to gameTypeId.toString(),
                "amount" to bid.points.toDouble(),
                "session" to bid.session.lowercase()
            )
            // Only a session equal to "Open", in any case, gets open_panna; every other session
            // gets close_panna.
            if (bid.session.equals("Open", ignoreCase = true)) {
                bidPayload["open_panna"] = bid.pana
            } else {
                bidPayload["close_panna"] = bid.pana
            }
            formattedBids.add(bidPayload)
        }

        val resApi = BidBatchApi.post(mobile, gameName, formattedBids)
        // A false first value marks failure; a null second value falls back to the generic
        // message.
        val result = parseBidResponse(resApi)
        
        if (!result.first) {
            errMsg = result.second ?: "Failed to place bid"
        }

        withContext(kotlinx.coroutines.Dispatchers.Main) {
            btnSubmit.isEnabled = true
            btnSubmit.text = "SUBMIT"
            if (errMsg == null) {
                showToast("Bids placed successfully!")
                finish()
            } else {
                FairPlayMessages.showFairPlayNotice(this@submitBids, errMsg)
            }
        }
    } catch (e: Exception) {
        // Covers failures from the wallet call, the batch post and parsing alike.
        withContext(kotlinx.coroutines.Dispatchers.Main) {
            btnSubmit.isEnabled = true
            btnSubmit.text = "SUBMIT"
            FairPlayMessages.showFairPlayNotice(this@submitBids, ErrorMessages.errorMessage(e, true))
        }
    }
}
