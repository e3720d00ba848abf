/*
 * Reads the wallet balance for a mobile number, stores it on the activity and shows it as rupees
 * with two decimals on the main thread. On an unsuccessful reply or an exception, the stored
 * balance and the label stay unchanged.
 */
package app.bidding

import com.vellanix.network.RetrofitClient
import com.vellanix.ui.DoublePanaBulkActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchBalance(mobile: String, activity: DoublePanaBulkActivity) {
    try {
        val response = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
        val body = response.body()
        if (response.isSuccessful && body?.success == true) {
            // Commas are stripped before parsing, so "1,250.50" becomes 1250.5. A missing or
            // unparsable balance is stored as 0.0.
            activity.walletBalance = body.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
            withContext(Dispatchers.Main) {
                activity.tvWalletBalance.text = "₹${String.format("%.2f", activity.walletBalance)}"
            }
        }
    } catch (_: Exception) {
    }
}
