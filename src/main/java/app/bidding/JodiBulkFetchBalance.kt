/*
 * Reads the wallet balance for a mobile number from the API and shows it on the bulk screen; an
 * unsuccessful reply or any exception leaves the shown balance unchanged.
 */
package app.bidding

import com.vellanix.network.RetrofitClient
import com.vellanix.network.WalletResponse
import com.vellanix.ui.JodiBulkActivity
import kotlinx.coroutines.withContext

suspend fun JodiBulkActivity.fetchBalance(
    mobile: String
) {
    try {
        val mobileNumber = mobile
        val request = mapOf(
            "mobile" to mobileNumber
        )
        val response = RetrofitClient.getApiService().getWalletBalance(request)
        if (response.isSuccessful) {
            val data = response.body()
            if (data is WalletResponse && data.success) {
                // Strips thousands separators before parsing, so "1,250.50" becomes 1250.5; a
                // missing or unparseable balance sets woBalance to 0.0.
                woBalance = data.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
                withContext(kotlinx.coroutines.Dispatchers.Main) {
                    tvWalletBalance.text = "₹${String.format("%.2f", woBalance)}"
                }
            }
        }
    } catch (e: Exception) {
        // Failures are ignored; the shown balance stays as it was
    }
}
