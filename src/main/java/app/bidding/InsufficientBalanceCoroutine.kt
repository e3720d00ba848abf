/*
 * Restores the submit button and shows a notice with the fetched balance, formatted to two
 * decimals.
 */
package app.bidding

import app.dialogs.FairPlayMessages
import com.vellanix.ui.JodiBulkActivity

fun JodiBulkActivity.insufficientBalanceCoroutine(balance: Double) {
    submitButton.isEnabled = true
    submitButton.text = "SUBMIT"
    FairPlayMessages.showFairPlayNotice(this, "Insufficient balance. Available: ₹" + String.format("%.2f", balance))
}
