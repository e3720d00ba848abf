/*
 * Checks a group-panna bid and then places every selected panna as one batch request. The amount
 * is first checked against the loaded settings, then each panna, built as a bid map, is checked
 * against the bet limits. Any rejection shows a fair-play notice and stops. After that, an IO
 * coroutine reads the wallet balance, compares it with the total stake, posts the batch and parses
 * the reply. The submit button is disabled while this runs and is restored on the main thread on
 * every outcome.
 */
package app.bidding

import app.dialogs.BetLimitValidator
import app.dialogs.FairPlayMessages
import com.vellanix.network.BidBatchApi
import com.vellanix.network.RetrofitClient
import com.vellanix.utils.ErrorMessages
import com.vellanix.ui.GroupPanaActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun submitBids(activity: GroupPanaActivity, amount: Int, mobile: String) {
    val settings = activity.settingsManager
    // Settings are reloaded before each check so the amount and limit checks see the current
    // values.
    settings.loadSettings()
    val rangeCheck = settings.checkAmount(amount)
    if (!rangeCheck.isValid) {
        FairPlayMessages.showFairPlayNotice(activity, rangeCheck.message)
        return
    }

    val pannas = activity.selectedPanas
    val validation = BetLimitValidator.validateBids(
        settings,
        pannas.map {
            mutableMapOf<String, Any>(
                "game_type" to activity.gameTypeId.toString(),
                "amount" to amount.toDouble(),
                "session" to activity.sessionState
            ).apply {
                // The key depends on the session: "open" gives open_panna, and any other value
                // gives close_panna. The value is the panna itself.
                this[if (activity.sessionState == "open") "open_panna" else "close_panna"] = it
            }
        }
    )
    if (!validation.isValid) {
        FairPlayMessages.showFairPlayNotice(activity, validation.message)
        return
    }

    // The total is the per-panna amount times the number of pannas, for example 4 pannas at 25 is
    // 100.
    val totalAmt = pannas.size * amount
    activity.btnSubmit.isEnabled = false
    activity.btnSubmit.text = "Submitting..."

    // A new scope is launched, so this function returns without waiting for the balance check or
    // the post.
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val resp = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
            val wallet = resp.body()
            // An unsuccessful balance reply counts as 0.0, so any positive total is refused as
            // insufficient.
            val bal = if (resp.isSuccessful && wallet?.success == true) {
                wallet.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
            } else 0.0
            if (bal < totalAmt) {
                withContext(Dispatchers.Main) {
                    activity.btnSubmit.isEnabled = true
                    activity.btnSubmit.text = "SUBMIT"
                    FairPlayMessages.showFairPlayNotice(
                        activity,
                        "Insufficient balance. Available: ₹${"%.2f".format(bal)}"
                    )
                }
                return@launch
            }

            // All pannas go in a single request with the same map shape that was validated above.
            val batchResp = BidBatchApi.post(
                mobile,
                activity.gameName,
                activity.selectedPanas.map {
                    mutableMapOf<String, Any>(
                        "game_type" to activity.gameTypeId.toString(),
                        "amount" to amount.toDouble(),
                        "session" to activity.sessionState
                    ).apply {
                        this[if (activity.sessionState == "open") "open_panna" else "close_panna"] = it
                    }
                }
            )
            val parsed = GroupPanaActivity.parseResponse(activity, batchResp)
            // The first value of the pair is the success flag. On failure, the second value
            // supplies the message, or a default message is used.
            val error = if (parsed.first) null else parsed.second ?: "Failed to place bid"
            // The placed count is every selected panna on success and zero otherwise.
            val placed = if (error == null) activity.selectedPanas.size else 0

            withContext(Dispatchers.Main) {
                activity.btnSubmit.isEnabled = true
                activity.btnSubmit.text = "SUBMIT"
                if (error == null) {
                    activity.showToast("$placed bids placed successfully!")
                    activity.finish()
                } else if (placed > 0) {
                    FairPlayMessages.showFairPlayNotice(activity, "$placed bids placed. $error")
                } else {
                    FairPlayMessages.showFairPlayNotice(activity, error)
                }
            }
        } catch (e: Exception) {
            // An exception from the balance read, the post or the parse still re-enables the
            // button before the error notice is shown.
            withContext(Dispatchers.Main) {
                activity.btnSubmit.isEnabled = true
                activity.btnSubmit.text = "SUBMIT"
                FairPlayMessages.showFairPlayNotice(activity, ErrorMessages.errorMessage(e, true))
            }
        }
    }
}
