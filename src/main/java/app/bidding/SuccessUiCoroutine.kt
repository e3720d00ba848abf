/*
 * Restores the submit button and shows a validation result's message; submitBids calls it when
 * validation fails.
 */
package app.bidding

import app.dialogs.FairPlayMessages
import app.dialogs.SettingsManager
import com.vellanix.ui.JodiBulkActivity

fun JodiBulkActivity.successUiCoroutine(validation: SettingsManager.SettingsResult) {
    submitButton.isEnabled = true
    submitButton.text = "SUBMIT"
    FairPlayMessages.showFairPlayNotice(this, validation.message)
}
