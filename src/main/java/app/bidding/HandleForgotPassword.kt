/*
 * Handles forgot-password for a mobile number. The lookup runs in the caller's context, then its
 * response or caught exception goes on the main thread to one of two nested classes, and both
 * first clear the activity's loading state. A registered number opens a WhatsApp chat to the
 * support number that FetchSupportContact stores on the activity; an unknown number switches the
 * screen to sign-up.
 */
package app.bidding

import android.view.View
import com.vellanix.network.CheckMobileResponse
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.LoginActivity
import com.vellanix.utils.errorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class HandleForgotPassword(
    private val mobile: String,
    private val activity: LoginActivity
) {
    suspend operator fun invoke() {
        try {
            val resp = RetrofitClient.apiService.checkMobile(mapOf("mobile" to mobile))
            // Switches to Main because the handlers touch views and start an activity.
            withContext(Dispatchers.Main) { ShowForgotPasswordResult(activity, resp, mobile).invoke() }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { ShowForgotPasswordError(activity, e).invoke() }
        }
    }

    class ShowForgotPasswordResult(
        private val activity: LoginActivity,
        private val response: Response<CheckMobileResponse>,
        private val mobile: String
    ) {
        operator fun invoke() {
            activity.setLoading(false)
            if (response.isSuccessful && response.body() != null) {
                val exists = response.body()?.data?.exists ?: false
                val name = response.body()?.data?.name ?: ""
                if (exists) {
                    try {
                        // Keeps only digits, e.g. "+91 98765-43210" becomes "919876543210".
                        val wa = activity.whatsappNumber.replace(Regex("[^0-9]"), "")
                        // trimIndent drops the empty first line and the blank last line, leaving
                        // three lines that start with "Number:".
                        val text = "\nNumber: $mobile\nName: $name\nI forgot my password\n            ".trimIndent()
                        val url = "https://wa.me/${wa}?text=" + java.net.URLEncoder.encode(text, "UTF-8")
                        activity.startActivity(android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse(url)))
                    } catch (e: Exception) { activity.showToast("Could not open WhatsApp: ${e.message}") }
                } else {
                    // Sign-up mode hides the password fields, shows the name fields and relabels
                    // the action button.
                    activity.loginMode = LoginModes.REGISTER
                    activity.passwordSection.visibility = View.GONE
                    activity.signupSection.visibility = View.VISIBLE
                    activity.btnAction.text = "SIGN UP"
                    activity.etName.requestFocus()
                    activity.showToast("Number not registered. Please sign up.")
                }
            } else {
                val code = response.code()
                activity.showToast(when (code) {
                    // Timeouts, rate limits and server or gateway errors get a retry hint; any
                    // other code is shown, e.g. "Request failed (404)."
                    408, 502, 503, 504, 429, 500 -> "Server busy. Please try again in a moment."
                    else -> "Request failed ($code). Please try again."
                })
            }
        }
    }

    class ShowForgotPasswordError(
        private val activity: LoginActivity,
        private val e: Exception
    ) {
        operator fun invoke() {
            activity.setLoading(false)
            activity.showToast(e.errorMessage(isBid = false))
        }
    }
}
