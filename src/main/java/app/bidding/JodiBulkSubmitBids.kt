/*
 * Checks bet limits, then the wallet balance, then posts every jodi as one batch, stopping with a
 * notice at the first failed step. Each jodi becomes an open-session bet of totalPoints. All UI
 * reporting is switched to the main dispatcher, and an exception from the fetch or post goes to
 * errorUiCoroutine.
 */
package app.bidding

import app.dialogs.BetLimitValidator
import com.vellanix.network.BidBatchApi
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.JodiBulkActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun JodiBulkActivity.submitBids(
    jodiBids: List<Map<String, Any?>>,
    mobile: String,
    availableBalance: Int,
    totalPoints: Int
) {
    val validation = BetLimitValidator.validateBidsSuspend(this, jodiBids)
    if (!validation.isValid) {
        withContext(Dispatchers.Main) {
            successUiCoroutine(validation)
        }
        return
    }

    try {
        val balanceResponse = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
        var balance = 0.0
        if (balanceResponse.isSuccessful) {
            val balanceData = balanceResponse.body()
            if (balanceData?.success == true) {
                // Commas are stripped, so "1,250.50" parses as 1250.5; a failed response or
                // unparsable text leaves 0.0.
                balance = balanceData.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
            }
        }

        // An equal balance passes; only a strictly smaller balance stops submission.
        if (balance < availableBalance.toDouble()) {
            withContext(Dispatchers.Main) {
                insufficientBalanceCoroutine(balance)
            }
            return
        }

        var error: String? = null
        val bets = jodis.map { jodi ->
            mapOf(
                "game_type" to gameTypeCode.toString(),
                "amount" to totalPoints.toDouble(),
                "session" to "open",
                "open_digit" to jodi
            )
        }
        // toResult gives a success flag and an optional message; a missing message becomes the
        // default text.
        val result = toResult(BidBatchApi.post(mobile, gameName, bets))
        if (!result.first) {
            error = result.second ?: "Failed to place bid"
        }
        // The whole batch is counted only when it was accepted
        val placedCount = if (error == null) jodis.size else 0

        withContext(Dispatchers.Main) {
            bidResultCoroutine(error, placedCount)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            errorUiCoroutine(e)
        }
    }
}
