package com.vellanix.ui

import app.dialogs.FairPlayMessages

fun HalfSangamResetSubmitButton(activity: HalfSangamActivity, message: String) {
    val halfSangamActivity = activity
    // Re-enables submit so the user can change bids after rejection.
    halfSangamActivity.btnSubmit.isEnabled = true
    halfSangamActivity.btnSubmit.text = "SUBMIT"
    FairPlayMessages.showFairPlayNotice(halfSangamActivity, message)
}
