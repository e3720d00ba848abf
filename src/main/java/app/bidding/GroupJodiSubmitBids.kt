/*
 * Submits a group jodi bid batch from a coroutine in three stages: a local bet-limit check, a
 * wallet balance check, then one batch request holding one bid per selected jodi. Each exit path
 * switches to the main thread and restores the submit button before showing a result. Failures
 * appear as a fair-play notice, while success shows a toast and closes the activity.
 */
package app.bidding

import android.widget.Toast
import com.vellanix.utils.ErrorMessages
import com.vellanix.network.BidBatchApi
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.GroupJodiActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

    suspend fun submitBids(
        activity: GroupJodiActivity,
        validBids: List<Map<String, Any>>,
        mobile: String,
        totalAmount: Int,
        amountPerJodi: Int
    ) {
    // Local bet limit validation — safety net before any network call
    val limitResult = app.dialogs.BetLimitValidator.validateBidsSuspend(activity, validBids)
    // A limit failure returns before any network call is made, so no balance is fetched and
    // nothing is posted.
    if (!limitResult.isValid) {
        withContext(kotlinx.coroutines.Dispatchers.Main) {
            activity.btnSubmit.isEnabled = true
            activity.btnSubmit.text = "SUBMIT"
            app.dialogs.FairPlayMessages.showFairPlayNotice(activity,limitResult.message)
        }
        return
    }

    try {
            val walletResponse = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
            val currentBalance = if (walletResponse.isSuccessful && walletResponse.body()?.success == true) {
                // Thousands separators are stripped before parsing, so "1,250.50" becomes 1250.5;
                // a failed response or an unparsable value gives 0.0, which fails the check below
                // for any positive total.
                walletResponse.body()?.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
            } else 0.0

            // This compares against the caller's totalAmount and does not recompute it from the
            // bids built below.
            if (currentBalance < totalAmount) {
                withContext(Dispatchers.Main) {
                    activity.btnSubmit.isEnabled = true
                    activity.btnSubmit.text = "SUBMIT"
                    app.dialogs.FairPlayMessages.showFairPlayNotice(activity,"Insufficient balance. Available: ₹${String.format("%.2f", currentBalance)}")
                }
                return
            }

            val bids = mutableListOf<Map<String, Any>>()
            // For example, 3 selected jodis at 10 each give three bids of 10.0, all in the "open"
            // session with the jodi in open_digit.
            activity.selectedJodis.forEach { jodi ->
                bids.add(mapOf(
                    "game_type" to "${activity.gameKind}",
                    "amount" to amountPerJodi.toDouble(),
                    "session" to "open",
                    "open_digit" to jodi
                ))
            }

            var errorMessage: String? = null
        var successCount = 0

        val response = BidBatchApi.post(mobile, activity.gameName, bids)
        val (success, message) = GroupJodiActivity.parseResponse(activity, response)
        // A failed response with no message falls back to the generic text.
        if (!success) errorMessage = message ?: "Failed to place bid"
        if (errorMessage == null) successCount = activity.selectedJodis.size

            withContext(Dispatchers.Main) {
                activity.btnSubmit.isEnabled = true
                activity.btnSubmit.text = "SUBMIT"

                if (errorMessage == null) {
                    Toast.makeText(activity, "$successCount bids placed successfully!", Toast.LENGTH_SHORT).show()
                    activity.finish()
                } else {
                    if (successCount > 0) {
                        app.dialogs.FairPlayMessages.showFairPlayNotice(activity,"$successCount bids placed. $errorMessage")
                    } else {
                        app.dialogs.FairPlayMessages.showFairPlayNotice(activity,errorMessage)
                    }
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                activity.btnSubmit.isEnabled = true
                activity.btnSubmit.text = "SUBMIT"
                app.dialogs.FairPlayMessages.showFairPlayNotice(activity,ErrorMessages.errorMessage(e, isBid = true))
            }
        }
}
