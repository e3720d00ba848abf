/*
 * Restores the submit button after an exception and shows a notice built from that exception.
 */
package app.bidding

import app.dialogs.FairPlayMessages
import com.vellanix.utils.ErrorMessages
import com.vellanix.ui.JodiBulkActivity

fun JodiBulkActivity.errorUiCoroutine(e: Exception) {
    submitButton.isEnabled = true
    submitButton.text = "SUBMIT"
    FairPlayMessages.showFairPlayNotice(this, ErrorMessages.errorMessage(e, true))
}
