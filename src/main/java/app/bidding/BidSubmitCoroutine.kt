/*
 * Submits the activity's jodi bids in three stages: a bet-limit check, a wallet-balance check
 * against requiredBalance, then a batch post whose outcome is reported to the user. The limit,
 * balance, post and exception branches each switch to the main thread to re-enable the submit
 * button and reset its label before showing a notice or toast. A successful post shows a toast and
 * closes the activity.
 */
package app.bidding

import app.dialogs.BetLimitValidator
import app.dialogs.FairPlayMessages
import com.vellanix.utils.ErrorMessages
import com.vellanix.network.BidBatchApi
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.JodiActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun submitBids(
    activity: JodiActivity,
    bids: List<Map<String, Any>>,
    mobile: String,
    requiredBalance: Double,
) {
    // This call sits outside the try, so an exception thrown here is not handled by the catch
    // below.
    val settings = BetLimitValidator.validateBidsSuspend(activity, bids)
    if (!settings.allowed) {
        withContext(Dispatchers.Main) {
            activity.btnSubmit.isEnabled = true
            activity.btnSubmit.text = "SUBMIT"
            FairPlayMessages.showFairPlayNotice(activity, settings.message)
        }
        return
    }

    try {
        val wResp = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
        // If the response is unsuccessful or unparseable, the balance stays 0.0. Commas are
        // stripped first, so "1,250.50" becomes 1250.5.
        var balanceNum = 0.0
        if (wResp.isSuccessful()) {
            val body = wResp.body()
            if (body != null && body.success) {
                balanceNum =
                    body.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
            }
        }

        if (balanceNum < requiredBalance) {
            withContext(Dispatchers.Main) {
                activity.btnSubmit.isEnabled = true
                activity.btnSubmit.text = "SUBMIT"
                val avail = String.format(java.util.Locale.getDefault(), "%.2f", balanceNum)
                FairPlayMessages.showFairPlayNotice(
                    activity,
                    "Insufficient balance. Available: ₹$avail"
                )
            }
            return
        }

        var errorMsg: String? = null
        // Each entry of activity.bids becomes one open-session item, with its points as a Double
        // amount and its jodi as open_digit.
        val bids2 = activity.bids.map { b ->
            val amount = b.points.toDouble()
            mapOf(
                "game_type" to activity.gameType.toString(),
                "amount" to amount,
                "session" to "open",
                "open_digit" to b.jodi,
            )
        }
        val batchResult = BidBatchApi.post(mobile, activity.gameName, bids2)
        val bidRes = JodiActivity.toBidResult(activity, batchResult)
        // The pair's first value marks success. When it is false and no message is given, the
        // default text is used.
        if (!bidRes.first) {
            errorMsg = bidRes.second ?: "Failed to place bid"
        }

        // The button is restored before finish(), so the same handler covers both success and
        // failure.
        withContext(Dispatchers.Main) {
            activity.btnSubmit.isEnabled = true
            activity.btnSubmit.text = "SUBMIT"
            if (errorMsg == null) {
                activity.showToast("Bids placed successfully!")
                activity.finish()
            } else {
                FairPlayMessages.showFairPlayNotice(activity, errorMsg)
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            activity.btnSubmit.isEnabled = true
            activity.btnSubmit.text = "SUBMIT"
            FairPlayMessages.showFairPlayNotice(
                activity,
                ErrorMessages.errorMessage(e, true)
            )
        }
    }
}
