/*
 * Checks a bulk panna bid against bet limits and the wallet balance, then posts one bid per
 * selected panna in a single batch request and reports the result on the activity. Validation, the
 * balance read and the post run on the calling coroutine's dispatcher, while each UI change
 * switches to Main. Before each early return and in the catch block, the submit button is
 * re-enabled and its label reset so the user can retry.
 */
package app.bidding

import app.dialogs.BetLimitValidator
import app.dialogs.FairPlayMessages
import com.vellanix.utils.ErrorMessages
import com.vellanix.network.BidBatchApi
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.DoublePanaBulkActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BulkBidSubmitCoroutine(
    private val activity: DoublePanaBulkActivity,
    private val bids: List<Map<String, Any>>,
    private val mobile: String,
    private val requiredAmount: Int,
    private val amount: Int
) {
    suspend operator fun invoke() {
        val limitValidation = BetLimitValidator.validateBidsSuspend(activity, bids)
        if (!limitValidation.success) {
            withContext(Dispatchers.Main) {
                activity.btnSubmit.isEnabled = true
                activity.btnSubmit.text = "SUBMIT"
                FairPlayMessages.showFairPlayNotice(activity, limitValidation.message)
            }
            return
        }

        try {
            val walletResponse = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
            // Stays 0.0 when the wallet call fails or the balance text does not parse, so the
            // check below then refuses any positive required amount.
            var balance = 0.0
            if (walletResponse.isSuccessful && walletResponse.body()?.success == true) {
                // Thousands separators are stripped before parsing, so "1,250.50" becomes 1250.5.
                val balanceStr = walletResponse.body()?.data?.balance?.replace(",", "")
                balance = balanceStr?.toDoubleOrNull() ?: 0.0
            }
            
            if (balance < requiredAmount) {
                withContext(Dispatchers.Main) {
                    activity.btnSubmit.isEnabled = true
                    activity.btnSubmit.text = "SUBMIT"
                    FairPlayMessages.showFairPlayNotice(
                        activity,
                        "Insufficient balance. Available: ₹${String.format("%.2f", balance)}"
                    )
                }
                return
            }

            // The posted list is rebuilt from activity.selectedPanas and shadows the constructor's
            // bids, which this method uses only for limit validation; every entry carries the same
            // per-panna amount.
            val bids = activity.selectedPanas.map { panna ->
                val bid = mutableMapOf<String, Any>(
                    "game_type" to activity.gameTypeId.toString(),
                    "amount" to amount.toDouble(),
                    "session" to activity.session.lowercase()
                )
                // A case-sensitive match on the original session text picks the key: a session
                // containing "Open" sends open_panna and any other sends close_panna, while the
                // session value itself goes out lowercased.
                if (activity.session.contains("Open")) {
                    bid["open_panna"] = panna
                } else {
                    bid["close_panna"] = panna
                }
                bid
            }
            
            val response = BidBatchApi.post(mobile, activity.gameName, bids)
            val result = DoublePanaBulkActivity.parseBidResponse(activity, response)
            val success = result.first
            val message = result.second
            // Null means success; a failure without a server message falls back to a default text.
            val errorMessage: String? = if (!success) message ?: "Failed to place bid" else null
            // The whole batch counts as placed only when no error came back
            val placedCount = if (errorMessage == null) activity.selectedPanas.size else 0
            
            withContext(Dispatchers.Main) {
                activity.btnSubmit.isEnabled = true
                activity.btnSubmit.text = "SUBMIT"
                
                if (errorMessage == null) {
                    activity.showToast("$placedCount bids placed successfully!")
                    activity.finish()
                } else if (placedCount > 0) {
                    FairPlayMessages.showFairPlayNotice(activity, "$placedCount bids placed. $errorMessage")
                } else {
                    FairPlayMessages.showFairPlayNotice(activity, errorMessage)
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
}
