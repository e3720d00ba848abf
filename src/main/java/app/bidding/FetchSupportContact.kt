/*
 * Fetches the support contact and saves its whatsapp value on the login activity, blank when that
 * field is null; on errors or missing data the old value stays.
 */
package app.bidding

import android.util.Log
import com.vellanix.network.RetrofitClient
import com.vellanix.ui.LoginActivity

class FetchSupportContact(private val activity: LoginActivity) {
    suspend operator fun invoke() {
        try {
            val r = RetrofitClient.apiService.getContact(emptyMap())
            if (r.isSuccessful) {
                r.body()?.data?.let { activity.whatsappNumber = it.whatsapp ?: "" }
            }
        } catch (e: Exception) { 
            Log.e("Login", "Failed to fetch support contact: ${e.message}") 
        }
    }
}
