package app.bidding

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.dialogs.PrefManager
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.ChangePasswordActivity
import com.vellanix.utils.errorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Submit of the change-password page: checks the three fields in order (the first failure marks
 * its field and stops), then sends the change for the stored mobile number.
 */
class ChangePasswordClickListener(private val activity: ChangePasswordActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // All three fields are trimmed before checking and sending, so leading or trailing spaces
        // never reach the server.
        val current = activity.currentPassword.text.toString().trim()
        val newPassword = activity.newPassword.text.toString().trim()
        val confirm = activity.confirmPassword.text.toString().trim()
        if (current.isEmpty()) {
            activity.currentPassword.error = "Enter your current password"
            return
        }
        // The same minimum as the sign-up PIN.
        if (newPassword.length < 4) {
            activity.newPassword.error = "Password must be at least 4 characters"
            return
        }
        // Compared after trimming, so "abcd " and "abcd" count as a match.
        if (confirm != newPassword) {
            activity.confirmPassword.error = "Passwords do not match"
            return
        }
        val mobile = PrefManager(activity).getMobile()
        if (mobile == null) {
            activity.showToast("Missing user mobile, please re-login")
            return
        }
        // The button stays disabled until changePassword is back on the main thread, so a second
        // submit cannot start meanwhile.
        activity.progressBar.visibility = View.VISIBLE
        activity.changeButton.isEnabled = false
        // The request runs on the IO dispatcher; changePassword switches to Main for every view
        // update, on success and on failure.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            changePassword(activity, mobile, current, newPassword)
        }
    }
}

/**
 * Sends change_password.php; the screen closes only when the server reports success, and every
 * other outcome re-enables the button so the user can retry.
 */
suspend fun changePassword(activity: ChangePasswordActivity, mobile: String, oldPassword: String, newPassword: String) {
    try {
        val response = RetrofitClient.apiService.changePassword(
            mapOf(
                "mobile" to mobile,
                "old_password" to oldPassword,
                "new_password" to newPassword
            )
        )
        withContext(Dispatchers.Main) {
            activity.progressBar.visibility = View.GONE
            activity.changeButton.isEnabled = true
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                activity.showToast(body.message ?: "Password changed successfully")
                activity.finish()
            } else {
                activity.showToast(body?.message ?: "Failed to change password")
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            activity.progressBar.visibility = View.GONE
            activity.changeButton.isEnabled = true
            activity.showToast(e.errorMessage(false))
        }
    }
}
