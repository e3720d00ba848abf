/*
 * Submits a bulk Single Pana bet as one batch. The bids are first checked against bet limits, then
 * the wallet balance is fetched and compared with the required total, and only then is one entry
 * per pana in the activity posted through BidBatchApi. Every outcome (failed validation, short
 * balance, server result or caught exception) switches to Dispatchers.Main to re-enable the submit
 * button, reset its label and show a toast or fair-play notice. Session, game code, game name and
 * the pana list are read from the activity passed in.
 */
package app.bidding

import app.dialogs.BetLimitValidator
import app.dialogs.FairPlayMessages
import com.vellanix.utils.ErrorMessages
import com.vellanix.network.BidBatchApi
import com.vellanix.network.RetrofitClient
import com.vellanix.network.WalletResponse
import com.vellanix.ui.SinglePanaBulkActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Submits the bets of the Single Pana Bulk screen.
 *
 * 1. Validate the bids (BetLimitValidator)
 * 2. Check wallet balance vs required total
 * 3. Submit one bid per pana to the server (BidBatchApi)
 * 4. Parse response and show success/failure UI
 */
internal class BidSubmitJob(
    private val activity: SinglePanaBulkActivity,
    private val bidList: List<Map<String, Any>>,
    private val mobile: String,
    private val requiredAmount: Int,
    private val bidAmount: Int
) {
    suspend fun submit() {
        // Validation runs outside the try block, so an exception thrown here is not caught by the
        // handler below and reaches the caller.
        val validation = BetLimitValidator.validateBidsSuspend(activity, bidList)
        if (!validation.success) {
            withContext(Dispatchers.Main) {
                activity.btnSubmit.isEnabled = true
                activity.btnSubmit.text = "SUBMIT"
                FairPlayMessages.showFairPlayNotice(activity, validation.message)
            }
            return
        }

        try {
            val balResp = RetrofitClient.getApiService().getWalletBalance(
                mapOf("mobile" to mobile)
            )
            // Balance stays 0.0 when the request fails, the body is null or unsuccessful, or the
            // value does not parse, so any of these ends in the insufficient-balance notice
            // whenever requiredAmount is above 0.
            var balance = 0.0
            if (balResp.isSuccessful) {
                val body: WalletResponse? = balResp.body()
                if (body != null && body.success) {
                    // Thousands separators are stripped before parsing, e.g. "1,250.50" becomes
                    // 1250.5.
                    val balStr = body.data?.balance?.replace(",", "")
                    balance = balStr?.toDoubleOrNull() ?: 0.0
                }
            }

            // A balance exactly equal to requiredAmount passes this check.
            if (balance < requiredAmount) {
                withContext(Dispatchers.Main) {
                    activity.btnSubmit.isEnabled = true
                    activity.btnSubmit.text = "SUBMIT"
                    FairPlayMessages.showFairPlayNotice(
                        activity,
                        "Insufficient balance. Available: ₹" + String.format("%.2f", balance)
                    )
                }
                return
            }

            // Every pana gets its own entry carrying the same bidAmount, game code and lower-cased
            // session.
            val enriched = ArrayList<Map<String, Any>>(activity.panas.size)
            for (pana in activity.panas) {
                val pb = mutableMapOf<String, Any>()
                pb["game_type"] = activity.gameTypeCode.toString()
                pb["amount"] = bidAmount.toDouble()
                pb["session"] = activity.session.lowercase()
                // The check uses the session's original casing, so only a session containing
                // "Open" with a capital O writes open_panna; any other value, including "open",
                // writes close_panna.
                if (activity.session.contains("Open")) pb["open_panna"] = pana else pb["close_panna"] = pana
                enriched.add(pb)
            }

            val result = BidBatchApi.post(mobile, activity.gameName, enriched)
            val (success, errorMsg) = SinglePanaBulkActivity.parseResponse(activity, result)

            val errMsg = if (success) null else errorMsg ?: "Failed to place bid"
            // A successful response counts every pana as placed, and any error counts none.
            val successCount = if (errMsg == null) activity.panas.size else 0

            withContext(Dispatchers.Main) {
                activity.btnSubmit.isEnabled = true
                activity.btnSubmit.text = "SUBMIT"
                if (errMsg == null) {
                    activity.showToast("$successCount bids placed successfully!")
                    activity.finish()
                } else if (successCount > 0) {
                    FairPlayMessages.showFairPlayNotice(activity, "$successCount bids placed. $errMsg")
                } else {
                    FairPlayMessages.showFairPlayNotice(activity, errMsg)
                }
            }

        } catch (e: Exception) {
            // Catches failures from the balance request, the batch post and response parsing, and
            // shows a message built from the exception.
            withContext(Dispatchers.Main) {
                activity.btnSubmit.isEnabled = true
                activity.btnSubmit.text = "SUBMIT"
                FairPlayMessages.showFairPlayNotice(activity, ErrorMessages.errorMessage(e, true))
            }
        }
    }
}
