/*
 * Runs bid submission for the single-digit screen in a fixed order: bet-limit check, a fresh
 * wallet balance check, the batch POST, then the result. Each handled exit restores the submit
 * button on the main thread, and rejections or errors appear as a fair-play notice.
 */
package app.bidding

import app.dialogs.BetLimitValidator
import app.dialogs.FairPlayMessages
import com.vellanix.utils.ErrorMessages
import com.vellanix.network.BidBatchApi
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.SingleDigitActivity
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Validates the bets, checks the wallet balance, POSTs the bid batch and
 * updates the UI on the main thread.
 */
suspend fun SingleDigitActivity.submitBids(
    activity: SingleDigitActivity,
    bids: List<Map<String, Any>>,
    mobile: String,
    requiredAmount: Double
) {
    // 1. Bet-limit validation
    val validation = BetLimitValidator.validateBidsSuspend(activity, bids)
    // Validation runs before the try block, so an exception thrown by it is not caught by this
    // function.
    if (!validation.isAllowed) {
        withContext(Dispatchers.Main) {
            activity.btnSubmit.isEnabled = true
            activity.btnSubmit.text = "SUBMIT"
            FairPlayMessages.showFairPlayNotice(activity, validation.message)
        }
        return
    }

    try {
        // 2. Check wallet balance
        val walletResp = RetrofitClient.apiService
            .getWalletBalance(mapOf("mobile" to mobile))
        // A failed or unsuccessful wallet response leaves balance at 0.0, so any positive
        // requiredAmount is then refused as insufficient.
        var balance = 0.0
        if (walletResp.isSuccessful) {
            val wallet = walletResp.body()
            if (wallet != null && wallet.success) {
                balance = wallet.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
            }
        }

        // E.g. a balance of 40.0 against a requiredAmount of 50.0 stops here without posting any
        // bids.
        if (balance < requiredAmount) {
            withContext(Dispatchers.Main) {
                activity.btnSubmit.isEnabled = true
                activity.btnSubmit.text = "SUBMIT"
                FairPlayMessages.showFairPlayNotice(
                    activity,
                    "Insufficient balance. Available: ₹%.2f".format(Locale.getDefault(), balance)
                )
            }
            return
        }

        // 3. POST the bid batch
        val response = BidBatchApi.post(mobile, activity.gameName, bids)

        // The result is destructured into a success flag and an error message that may be null.
        val (success, errorMsg) = SingleDigitActivity.parseBidResponse(activity, response)

        // 4. Show result on the main thread
        withContext(Dispatchers.Main) {
            activity.btnSubmit.isEnabled = true
            activity.btnSubmit.text = "SUBMIT"
            if (success) {
                activity.showToast("Bids placed successfully!")
                activity.finish()
            } else {
                FairPlayMessages.showFairPlayNotice(
                    activity, errorMsg ?: "Failed to place bid"
                )
            }
        }

    } catch (e: Exception) {
        // Exceptions from the balance fetch, the POST or the response parsing end up here, and
        // ErrorMessages builds the text shown.
        withContext(Dispatchers.Main) {
            activity.btnSubmit.isEnabled = true
            activity.btnSubmit.text = "SUBMIT"
            FairPlayMessages.showFairPlayNotice(
                activity, ErrorMessages.errorMessage(e, true)
            )
        }
    }
}
