/*
 * Asks the server whether a mobile number has an account, then updates the login screen on the
 * main thread. Every path, including a thrown exception, turns loading off before anything else
 * happens. An existing active account switches the screen to password mode. An unknown number
 * switches it to sign-up mode. An existing account that is not active only gets a toast.
 */
package app.bidding

import android.view.View
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.LoginActivity
import com.vellanix.utils.errorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Checks whether the mobile number exists and is active, then switches the login screen
 * to the password step, the sign-up step, or shows an error.
 */
suspend fun checkMobileAndProceed(mobile: String, view: LoginActivity) {
    try {
        val response = RetrofitClient.apiService.checkMobile(
            mapOf("mobile" to mobile)
        )
        withContext(Dispatchers.Main) {
            view.setLoading(false)
            val body = response.body()
            // An HTTP error or an empty body both end here: 503 gives the busy message, and 404
            // gives "Request failed (404). Please try again."
            if (!response.isSuccessful || body == null) {
                val msg = when (response.code()) {
                    502, 503, 504, 500 -> "Server busy. Please try again in a moment."
                    429, 408 -> "Server busy. Please try again in a moment."
                    else -> "Request failed (${response.code()}). Please try again."
                }
                view.showToast(msg)
                // This leaves only the withContext block, so the screen mode stays unchanged.
                return@withContext
            }
            val exists = body.data?.exists == true
            // If data or status is missing, an existing account counts as inactive and falls to
            // the toast branch.
            val status = body.data?.status ?: "Inactive"
            val isActive = status.equals("Active", ignoreCase = true)
            when {
                exists && isActive -> {
                    // password step
                    view.loginMode = LoginModes.PASSWORD
                    view.passwordSection.visibility = View.VISIBLE
                    view.signupSection.visibility = View.GONE
                    view.btnAction.text = "LOGIN"
                    view.etPassword.requestFocus()
                }
                // This branch is taken whatever the status is.
                !exists -> {
                    // sign-up step
                    view.loginMode = LoginModes.REGISTER
                    view.passwordSection.visibility = View.GONE
                    view.signupSection.visibility = View.VISIBLE
                    view.btnAction.text = "SIGN UP"
                    view.etName.requestFocus()
                }
                else -> {
                    view.showToast("Account inactive. Contact support.")
                }
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            view.setLoading(false)
            view.showToast(e.errorMessage(false))
        }
    }
}
