/*
 * Logs in with the given credentials plus any stored Firebase token, then handles the result on
 * the main thread. A successful login saves the user, shows a toast, opens HomeActivity and
 * finishes the login screen. Any other outcome only shows a toast. Every path, including a thrown
 * exception, calls setLoading(false) first.
 */
package app.bidding

import android.content.Intent
import com.vellanix.network.LoginRequest
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.HomeActivity
import com.vellanix.ui.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.vellanix.utils.ErrorMessages

class PerformLogin(
    private val email: String,
    private val password: String,
    private val activity: LoginActivity
) {

    suspend fun execute() {
        try {
            val apiService = RetrofitClient.apiService
            // This is null when no token has been saved, and it is passed on to LoginRequest as
            // is.
            val firebaseToken = activity.prefManager.prefs.getString("firebase_token", null)
            val response = apiService.login(LoginRequest(email, password, firebaseToken))
            withContext(Dispatchers.Main) {
                activity.setLoading(false)

                if (response.isSuccessful && response.body() != null) {
                    val apiResponse = response.body()!!
                    if (apiResponse.success && apiResponse.data != null) {
                        val data = apiResponse.data
                        activity.prefManager.saveUser(data.userId, data.name, data.mobile, data.balance)
                        activity.showToast(apiResponse.message ?: "Login successful!")
                        activity.startActivity(Intent(activity, HomeActivity::class.java))
                        // Finishing removes the login screen from the back stack, so pressing back
                        // from home does not return to it.
                        activity.finish()
                    }
                    else {
                        // Reached both when success is false and when data is missing, and the
                        // server's message is preferred when present.
                        activity.showToast(apiResponse.message ?: "Login failed")
                    }
                }
                else {
                    val code = response.code()
                    val message = when (code) {
                        // For example, 503 gives the "Server busy" text, while 401 gives "Request
                        // failed (401). Please try again."
                        408, 429, 500, 502, 503, 504 -> "Server busy. Please try again in a moment."
                        else -> "Request failed (" + code + "). Please try again."
                    }
                    activity.showToast(message)
                }
            }
        }
        catch (e: Exception) {
            withContext(Dispatchers.Main) {
                activity.setLoading(false)
                // Network or parsing exceptions land here, and ErrorMessages turns them into the
                // toast text.
                activity.showToast(ErrorMessages.errorMessage(e, false))
            }
        }
    }
}
