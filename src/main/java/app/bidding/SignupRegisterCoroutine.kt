/*
 * Registers a new account from the signup screen by posting the name, mobile, password and push
 * token, then handles the reply on the main thread. On success it stores the user through
 * prefManager, sets the login flag and opens HomeActivity. On a refused signup it shows the server
 * message, and when that message mentions "already" it sends the user to LoginActivity. HTTP
 * errors and thrown exceptions end in a toast, and every path clears the loading state first.
 */
package app.bidding

import android.content.Intent
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.HomeActivity
import com.vellanix.ui.LoginActivity
import com.vellanix.ui.SignupActivity
import com.vellanix.utils.ErrorMessages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SignupActivity.registerSignup(name: String, mobile: String, password: String, firebaseToken: String?) {
    try {
        val response = RetrofitClient.apiService.register(mapOf(
            "name" to name,
            "mobile" to mobile,
            "password" to password,
            "firebase_token" to (firebaseToken ?: "")
        ))

        // Toasts, preferences and navigation below run on the main thread; the request above runs
        // in the caller's context.
        withContext(Dispatchers.Main) {
            setLoading(false)

            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                if (body.success && body.data != null) {
                    prefManager.saveUser(body.data.userId, body.data.name, body.data.mobile, body.data.balance)
                    // The login flag is written apart from saveUser, straight through the prefs
                    // editor; apply() commits it asynchronously.
                    prefManager.prefs.edit().putBoolean("is_logged_in", true).apply()
                    showToast("Signup successful")
                    startActivity(Intent(this@registerSignup, HomeActivity::class.java))
                    finish()
                } else {
                    showToast(body.message ?: "Signup failed")

                    // If already registered, go to login
                    if (body.message?.contains("already", ignoreCase = true) == true) {
                        startActivity(Intent(this@registerSignup, LoginActivity::class.java))
                        finish()
                    }
                }
            } else {
                val code = response.code()
                val msg = when (code) {
                    // Timeouts, rate limits and 5xx codes get a retry hint; any other code, e.g.
                    // 404, gives "Request failed (404). Please try again."
                    500, 502, 503, 504, 408, 429 -> "Server busy. Please try again in a moment."
                    else -> "Request failed (${code}). Please try again."
                }
                showToast(msg)
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            setLoading(false)
            showToast(ErrorMessages.errorMessage(e, isBid = false))
        }
    }
}
