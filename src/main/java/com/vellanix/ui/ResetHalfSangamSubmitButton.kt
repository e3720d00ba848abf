/*
 * Re-enables the half-sangam submit button, restores its label and shows the given message as a
 * notice.
 */
package com.vellanix.ui

import app.dialogs.FairPlayMessages

fun resetHalfSangamSubmitButton(halfSangamActivity: HalfSangamActivity, message: String) {
    halfSangamActivity.btnSubmit.isEnabled = true
    halfSangamActivity.btnSubmit.text = "SUBMIT"
    FairPlayMessages.showFairPlayNotice(halfSangamActivity, message)
}
