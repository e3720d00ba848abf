/*
 * Fetches the wallet balance for the mobile number into activity.balance and shows it with two
 * decimals, updating the label on Main.
 */
package app.bidding

import com.vellanix.network.RetrofitClient
import com.vellanix.ui.PannaActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PannaFetchBalance(
    private val mobile: String,
    private val activity: PannaActivity
) {
    suspend operator fun invoke() {
        try {
            val response = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
            if (response.isSuccessful && response.body()?.success == true) {
                val balanceStr = response.body()?.data?.balance?.replace(",", "")
                // Commas are removed first, so "2,000" parses as 2000.0, and unparseable text
                // becomes 0.0.
                activity.balance = balanceStr?.toDoubleOrNull() ?: 0.0
                withContext(Dispatchers.Main) {
                    activity.tvWalletBalance.text = "₹${String.format("%.2f", activity.balance)}"
                }
            }
        } catch (e: Exception) {
            // Balance fetch failed
        }
    }
}
