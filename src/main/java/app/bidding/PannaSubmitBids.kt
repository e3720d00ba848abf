/*
 * Submits a user's panna bids as one batch after passing two checks. The first is a bet-limit
 * check on the given bid maps, and the second compares the wallet balance with minBalance. Network
 * and parsing work runs in the calling coroutine's context. Each outcome then switches to the main
 * dispatcher to restore the submit button and show a notice. On success it instead shows a toast
 * and closes the activity.
 */
package app.bidding

import app.dialogs.BetLimitValidator
import app.dialogs.FairPlayMessages
import com.vellanix.utils.ErrorMessages
import com.vellanix.network.BidBatchApi
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.PannaActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PannaSubmitBids(
    private val activity: PannaActivity,
    private val bids: List<Map<String, Any>>,
    private val mobile: String,
    private val minBalance: Double,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
                // This call sits before the try, so an exception thrown here reaches the caller
                // instead of the notice path below.
                val validationResult = BetLimitValidator.validateBidsSuspend(activity, bids)

                // A failed check ends the call before any network request is made. The button is
                // reset so the user can change the bids and submit again.
                if (!validationResult.isValid) {
                    withContext(Dispatchers.Main) {
                        activity.btnSubmit.isEnabled = true
                        activity.btnSubmit.text = "SUBMIT"
                        FairPlayMessages.showFairPlayNotice(activity, validationResult.message)
                    }
                    return@invoke
                }

                try {
                    // Check wallet balance
                    var balance = 0.0
                    val balanceResponse = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
                    if (balanceResponse.isSuccessful) {
                        val balanceData = balanceResponse.body()
                        if (balanceData != null && balanceData.success == true) {
                            // Thousands separators are removed before parsing, so "1,250.50"
                            // becomes 1250.5. Any other text that is not a number gives null and
                            // falls back to 0.0.
                            balance = balanceData.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
                        }
                    }

                    // The balance is compared with the fixed minimum, not with the total of the
                    // bid amounts. For example, a balance of 40.0 with a minBalance of 50.0 stops
                    // here, and the notice shows 40.00.
                    if (balance < minBalance) {
                        withContext(Dispatchers.Main) {
                            activity.btnSubmit.isEnabled = true
                            activity.btnSubmit.text = "SUBMIT"
                            FairPlayMessages.showFairPlayNotice(
                                activity,
                                "Insufficient balance. Available: \u20B9${String.format("%.2f", balance)}"
                            )
                        }
                        return@invoke
                    }

                    // Build all bids into one batch request
                    val bidRequests = activity.bids.map { bid ->
                        mutableMapOf<String, Any>(
                            "game_type" to activity.gameType.toString(),
                            "amount" to bid.points.toDouble(),
                            "session" to bid.session.lowercase()
                        ).apply {
                            // The match on "Open" is case-sensitive. An "Open" session puts the
                            // pana under open_panna, and any other value, such as "Close", puts it
                            // under close_panna. The session field itself is sent in lowercase.
                            if (bid.session.contains("Open")) {
                                put("open_panna", bid.pana)
                            } else {
                                put("close_panna", bid.pana)
                            }
                        }
                    }

                    // Sends every bid in one request together with the mobile number and game
                    // name. The activity then reads the raw result.
                    val requestBody = BidBatchApi.post(mobile, activity.gameName, bidRequests)
                    val (isSuccess, serverMessage) = activity.parseBidResult(requestBody)
                    // A failure without a server message gets a generic text. A null errorMsg
                    // means the batch succeeded.
                    val errorMsg = if (!isSuccess) (serverMessage ?: "Failed to place bid") else null

                    withContext(Dispatchers.Main) {
                        activity.btnSubmit.isEnabled = true
                        activity.btnSubmit.text = "SUBMIT"
                        if (errorMsg == null) {
                            activity.showToast("Bids placed successfully!")
                            // The screen closes only on success. After a failure it stays open so
                            // the user can retry.
                            activity.finish()
                        } else {
                            FairPlayMessages.showFairPlayNotice(activity, errorMsg)
                        }
                    }

                } catch (e: Exception) {
                    // Any exception from the balance call, the batch post or result parsing lands
                    // here. ErrorMessages turns it into the notice text.
                    withContext(Dispatchers.Main) {
                        activity.btnSubmit.isEnabled = true
                        activity.btnSubmit.text = "SUBMIT"
                        FairPlayMessages.showFairPlayNotice(activity, ErrorMessages.errorMessage(e, true))
                    }
                }
    }

}
