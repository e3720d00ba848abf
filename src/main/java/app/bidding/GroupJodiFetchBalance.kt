/*
 * Fetches the wallet balance, stores it in the activity's maxPoints and shows it with two
 * decimals. Any failure returns quietly, with no retry.
 */
package app.bidding

import com.vellanix.network.RetrofitClient
import com.vellanix.ui.GroupJodiActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GroupJodiFetchBalance(
    private val mobile: String,
    private val activity: GroupJodiActivity
) {
    suspend fun run() {

        try {
            val res = RetrofitClient.apiService.getWalletBalance(
                mapOf("mobile" to mobile)
            )
            val json = if (res.isSuccessful) res.body() else null

            // A failed request leaves maxPoints and the text unchanged.
            if (json?.success != true) return

            val raw = json.data?.balance

            // For example, "1,250.5" parses to 1250.5. A missing or unparsable balance becomes 0.0
            // and still overwrites maxPoints.
            val clean = raw
                ?.replace(",", "")
                ?.toDoubleOrNull() ?: 0.0

            activity.maxPoints = clean

            withContext(Dispatchers.Main) {
                activity.walletBalanceView.text =
                    "₹${"%.2f".format(activity.maxPoints)}"
            }
        } catch (_: Exception) { }
    }
}
