/*
 * Restores the submit button, then shows a toast and closes the screen on success, or a notice on
 * failure.
 */
package app.bidding

import app.dialogs.FairPlayMessages
import com.vellanix.ui.JodiBulkActivity

fun JodiBulkActivity.bidResultCoroutine(error: String?, totalBids: Int) {
    submitButton.isEnabled = true
    submitButton.text = "SUBMIT"
    if (error == null) {
        showToast("$totalBids bids placed successfully!")
        finish()
    } else {
        // A positive count is put before the error text.
        if (totalBids > 0) {
            FairPlayMessages.showFairPlayNotice(this, "$totalBids bids placed. $error")
        } else {
            FairPlayMessages.showFairPlayNotice(this, error)
        }
    }
}
