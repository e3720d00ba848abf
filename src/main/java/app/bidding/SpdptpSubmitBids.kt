/*
 * Places a batch of panna bids for SPDPTPActivity after two checks pass: the bet-limit validator
 * and a fresh wallet balance read. The bids argument feeds only the limit check, while the batch
 * itself is built from panaList and sent in one BidBatchApi call. parseBidResponse reduces the
 * reply to a success flag and a message. Every exit re-enables the submit button and restores its
 * label on the main thread. Success closes the screen, and each failure shows a fair-play notice.
 */
package app.bidding

import app.dialogs.BetLimitValidator
import app.dialogs.FairPlayMessages
import com.vellanix.network.BidBatchApi
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.SPDPTPActivity
import com.vellanix.utils.ErrorMessages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SPDPTPActivity.submitBids(bids: List<Map<String, Any>>, mobile: String, minBalance: Int, amount: Int) {
    // Check the bids against the configured bet limits before anything is sent
    val limits = BetLimitValidator.validateBidsSuspend(this, bids)
    // When the limits refuse, no network call is made and the validator's message is shown
    // unchanged.
    if (!limits.allowed) {
        withContext(Dispatchers.Main) {
            btnSubmit.isEnabled = true
            btnSubmit.text = "SUBMIT"
            FairPlayMessages.showFairPlayNotice(this@submitBids, limits.message)
        }
        return
    }
    try {
        val balanceResponse = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
        val balanceBody = balanceResponse.body()
        // A failed or unsuccessful balance reply counts as 0.0, and so does an unparsable string.
        // For example, "1,250.50" loses its comma and parses to 1250.5.
        val balance = if (balanceResponse.isSuccessful && balanceBody?.success == true) {
            balanceBody.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
        } else {
            0.0
        }

        // The check compares the balance to minBalance, not to the batch total. For example, a
        // balance of 40.0 with minBalance 50 stops here and shows "Available: ₹40.00".
        if (balance < minBalance) {
            withContext(Dispatchers.Main) {
                btnSubmit.isEnabled = true
                btnSubmit.text = "SUBMIT"
                FairPlayMessages.showFairPlayNotice(this@submitBids, "Insufficient balance. Available: ₹${"%.2f".format(balance)}")
            }
            return
        }

        // Each panaList entry becomes one bid map with the same amount, and the sent session is
        // lowercased.
        val bidsArray = panaList.map { bid ->
            mutableMapOf<String, Any>(
                "game_type" to bid.type.toString(),
                "amount" to amount.toDouble(),
                "session" to session.lowercase()
            ).apply {
                // This test is case-sensitive on the original session, so only a session
                // containing "Open" selects open_panna; anything else goes under close_panna.
                if (session.contains("Open")) {
                    put("open_panna", bid.pana)
                } else {
                    put("close_panna", bid.pana)
                }
            }
        }

        val response = BidBatchApi.post(mobile, gameName, bidsArray)
        val (success, message) = parseBidResponse(response)
        val error: String? = if (!success) message ?: "Failed to place bid" else null
        // All of panaList counts as placed on success and zero on any error. For example, five
        // pannas give "5 bids placed successfully!"
        val placed = if (error == null) panaList.size else 0

        withContext(Dispatchers.Main) {
            btnSubmit.isEnabled = true
            btnSubmit.text = "SUBMIT"
            if (error == null) {
                showToast("$placed bids placed successfully!")
                finish()
            } else if (placed > 0) {
                FairPlayMessages.showFairPlayNotice(this@submitBids, "$placed bids placed. $error")
            } else {
                FairPlayMessages.showFairPlayNotice(this@submitBids, error)
            }
        }
    } catch (e: Exception) {
        // This catches exceptions from the balance call, the batch post or parsing; the limit
        // check runs before the try and is not covered.
        withContext(Dispatchers.Main) {
            btnSubmit.isEnabled = true
            btnSubmit.text = "SUBMIT"
            FairPlayMessages.showFairPlayNotice(this@submitBids, ErrorMessages.errorMessage(e, isBid = true))
        }
    }
}
