/*
 * Submits a batch of single-digit bids in three stages, each of which can stop the flow: bet-limit
 * validation, a wallet balance check against totalAmt, and a batch post whose result goes through
 * parseResponse. Every exit path re-enables btnSubmit and resets its text on the main dispatcher.
 * Only a parsed success shows a toast and finishes the activity. The bids maps feed only the limit
 * check, while the posted entries are built from items.
 */
package app.bidding

import app.dialogs.BetLimitValidator
import app.dialogs.FairPlayMessages
import com.vellanix.utils.ErrorMessages
import com.vellanix.network.BidBatchApi
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.SingleDigitBulkActivity
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SingleDigitBulkActivity.submitBids(bids:     List<Map<String, Any>>,
                                                       mobile:   String,
                                                       totalAmt: Double,
                                                       items:    List<Bid>) {

        // A failed validation shows its message and returns before any network call. This step
        // sits outside the try, so its exceptions are not caught here.
        val validationResult = BetLimitValidator.validateBidsSuspend(this, bids)
        if (!validationResult.isSuccess) {
            withContext(Dispatchers.Main) {
                btnSubmit.isEnabled = true
                btnSubmit.text = "SUBMIT"
                FairPlayMessages.showFairPlayNotice(this@submitBids, validationResult.message)
            }
            return@submitBids
        }

        try {
            val walletResponse = RetrofitClient.getApiService()
                .getWalletBalance(mapOf("mobile" to mobile))

            // Balance stays 0.0 when the wallet call fails, success is false, balance is missing
            // or the string does not parse, so any positive totalAmt is then rejected as
            // insufficient.
            var balance = 0.0
            if (walletResponse.isSuccessful) {
                val body = walletResponse.body()
                if (body != null && body.success) {
                    val balStr = body.data?.balance ?: "0"
                    // Commas are removed so that a value such as "1,250.50" parses to 1250.5.
                    val cleanBal = balStr.replace(",", "")
                    balance = cleanBal.toDoubleOrNull() ?: 0.0
                }
            }

            // The comparison is strict, so a balance equal to totalAmt is allowed through.
            if (balance < totalAmt) {
                withContext(Dispatchers.Main) {
                    btnSubmit.isEnabled = true
                    btnSubmit.text = "SUBMIT"
                    FairPlayMessages.showFairPlayNotice(
                        this@submitBids,
                        "Insufficient balance. Available: ₹${
                            String.format(
                                Locale.getDefault(),
                                "%.2f",
                                balance
                            )
                        }"
                    )
                }
                return@submitBids
            }

            val entries = mutableListOf<Map<String, Any>>()
            for (b in items) {
                val entry = mutableMapOf<String, Any>(
                    "game_type" to gameType.toString(),
                    "amount"    to b.points,
                    "session"   to b.session
                )
                // Any casing of "Open", such as "OPEN", sends the digit as open_digit. Every other
                // type, including "Close", sends it as close_digit.
                if (b.type.equals("Open", ignoreCase = true)) entry["open_digit"] = b.digit
                else entry["close_digit"] = b.digit
                entries.add(entry)
            }

            val result = BidBatchApi.post(mobile, gameName, entries)
            val parsed = parseResponse(result)
            // parsed.first set to true means success. Otherwise the error is parsed.second, or
            // "Failed to place bid" when that is null.
            val parsedError = if (parsed.first) null else parsed.second ?: "Failed to place bid"

            withContext(Dispatchers.Main) {
                btnSubmit.isEnabled = true
                btnSubmit.text = "SUBMIT"
                if (parsedError == null) {
                    showToast("Bids placed successfully!")
                    finish()
                } else {
                    FairPlayMessages.showFairPlayNotice(this@submitBids, parsedError)
                }
            }
        } catch (e: Exception) {
            // This handler covers the wallet call, the batch post and the parsing. In every case
            // the button is restored so the user can retry.
            withContext(Dispatchers.Main) {
                btnSubmit.isEnabled = true
                btnSubmit.text = "SUBMIT"
                FairPlayMessages.showFairPlayNotice(
                    this@submitBids,
                    ErrorMessages.errorMessage(e, true)
                )
            }
        }
}
