/*
 * Fetches the wallet balance for a mobile number, stores it on the activity as maxPoints, then on
 * the main thread shows it and refreshes the summary; network or parse failures are silently
 * dropped.
 */
package app.bidding

import com.vellanix.network.RetrofitClient
import com.vellanix.ui.GroupPanaActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GroupPanaActivity.fetchBalance(mobile: String, activity: GroupPanaActivity) {
    val response = try {
        RetrofitClient.apiService
            .getWalletBalance(mapOf("mobile" to mobile))
    } catch (e: Exception) { return }

    try {
        if (response.isSuccessful) {
            val wallet = response.body()
            if (wallet != null && wallet.success) {
                // Thousands separators are stripped, e.g. "1,250.50" becomes 1250.5; a missing or
                // unparsable balance becomes 0.0.
                activity.maxPoints = wallet.data?.balance?.replace(",", "")
                    ?.toDoubleOrNull() ?: 0.0
                withContext(Dispatchers.Main) {
                    activity.tvWalletBalance.text =
                        "₹" + String.format("%.2f", activity.maxPoints)
                    activity.updateSummary()
                }
            }
        }
    } catch (e: Exception) {}
}
