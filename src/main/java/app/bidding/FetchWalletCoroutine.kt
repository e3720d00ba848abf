/*
 * Fetches the wallet balance for a mobile number and shows it in the home screen's balance text,
 * formatted in rupees with US digit grouping. A failed HTTP response, a body without success, or
 * any thrown exception leads to a retry after 1.5 seconds through the activity's
 * fetchWalletBalance, until attempt reaches maxAttempts. UI work and onComplete run on the main
 * thread.
 */
package app.bidding

import com.vellanix.network.RetrofitClient
import com.vellanix.ui.HomeActivity
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class FetchWalletCoroutine(
    private val mobile: String,
    private val attempt: Int,
    private val maxAttempts: Int,
    private val activity: HomeActivity,
    private val onComplete: (() -> Unit)?
) {
    suspend fun run() {

        try {
            val res = RetrofitClient.apiService.getWalletBalance(
                mapOf("mobile" to mobile)
            )
            // A non-2xx response yields null, so it takes the same path as a body reporting
            // failure.
            val json = if (res.isSuccessful) res.body() else null

            if (json?.success == true) {

                withContext(Dispatchers.Main) {

                    val raw = json.data?.balance ?: "0"
                    val formatted = try {
                        // For example, "12345.6" becomes ₹12,345.60. A value that cannot be
                        // parsed, such as one already holding commas, is shown unformatted.
                        String.format(Locale.US, "₹%,.2f", raw.toDouble())
                    } catch (_: Exception) {
                        "₹$raw"
                    }

                    activity.walletBalanceText.text = formatted
                    onComplete?.invoke()

                }
            }

            else if (attempt < maxAttempts) {

                // Retry after a short pause until the attempt limit is reached
                delay(1500)

                withContext(Dispatchers.Main) {
                    // onComplete is passed on with the next attempt number rather than called
                    // here.
                    activity.fetchWalletBalance(attempt + 1, onComplete)
                }
            }

            else {
                withContext(Dispatchers.Main) {
                    onComplete?.invoke()
                }
            }
        } catch (_: Exception) {

            // Network or parsing errors follow the same retry limit as a failed response.
            if (attempt < maxAttempts) {

                delay(1500)

                withContext(Dispatchers.Main) {
                    activity.fetchWalletBalance(attempt + 1, onComplete)
                }
            }

            else {
                withContext(Dispatchers.Main) {
                    onComplete?.invoke()
                }
            }
        }
    }
}
