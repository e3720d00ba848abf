package app.bidding

import android.content.Intent
import android.view.View
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.HomeActivity
import com.vellanix.ui.LoginActivity
import com.vellanix.utils.ErrorMessages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The login screen's sign-up step, run as a launch block off the main thread: registers the name,
 * mobile and PIN, then opens home as a signed-in user. A mobile that is already registered moves the
 * screen to the PIN step. The completion argument is not used: the launch supplies the continuation.
 */
class LoginRegisterCoroutine(
    private val name: String,
    private val mobile: String,
    private val pin: String,
    private val activity: LoginActivity,
    @Suppress("unused") private val completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // The PIN is sent under the "password" key. A missing stored firebase token is sent as
            // an empty string rather than left out.
            val response = RetrofitClient.apiService.register(mapOf(
                "name" to name,
                "mobile" to mobile,
                "password" to pin,
                "firebase_token" to (activity.prefManager.prefs.getString("firebase_token", null) ?: "")
            ))
            // Every outcome clears the loading state first, on the main thread.
            withContext(Dispatchers.Main) {
                activity.setLoading(false)
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    activity.showToast(when (response.code()) {
                        // These codes get the retry text. Any other code is shown, as in "Request
                        // failed (404)". A success with no body also lands here and shows 200.
                        500, 502, 503, 504, 408, 429 -> "Server busy. Please try again in a moment."
                        else -> "Request failed (${response.code()}). Please try again."
                    })
                    // Leaves only this block, and nothing in invoke follows it.
                    return@withContext
                }
                // A success flag without data counts as a failed signup.
                if (body.success && body.data != null) {
                    activity.prefManager.saveUser(body.data.userId, body.data.name, body.data.mobile, body.data.balance)
                    activity.showToast("Signup successful")
                    activity.startActivity(Intent(activity, HomeActivity::class.java))
                    activity.finish()
                } else {
                    activity.showToast(body.message ?: "Signup failed")
                    // Already registered: log in with the PIN instead.
                    if (body.message?.contains("already", ignoreCase = true) == true) {
                        activity.loginMode = LoginModes.PASSWORD
                        activity.passwordSection.visibility = View.VISIBLE
                        activity.signupSection.visibility = View.GONE
                        activity.btnAction.text = "LOGIN"
                        activity.etPassword.requestFocus()
                    }
                }
            }
        } catch (e: Exception) {
            // Network or parsing exceptions also clear loading before the message is shown.
            withContext(Dispatchers.Main) {
                activity.setLoading(false)
                activity.showToast(ErrorMessages.errorMessage(e, false))
            }
        }
    }
}
