/*
 * Loads up to 100 withdrawal history entries for one mobile number and hands them to the history
 * screen. The request runs in the calling coroutine's context, and every result then switches to
 * the main dispatcher, so the activity's show methods run on the main thread.
 */
package app.bidding

import com.vellanix.network.RetrofitClient
import com.vellanix.ui.WithdrawHistoryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchWithdrawHistoryCoroutine(
    private val mobile: String,
    private val activity: WithdrawHistoryActivity,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
                try {
                    val response = RetrofitClient.apiService.getWithdrawalHistory(
                        mapOf(
                            "mobile" to mobile,
                            "limit" to 100
                        )
                    )
                    withContext(Dispatchers.Main) {
                        val data = response.body()
                        // A success flag other than true counts as failure even on an HTTP 2xx
                        // reply. A missing items list is shown as an empty list, not as an error.
                        if (response.isSuccessful && data?.success == true) {
                            activity.showTransactions(data.data?.items ?: emptyList())
                        } else {
                            activity.showError(data?.message ?: "Unable to load history")
                        }
                    }
                } catch (e: Exception) {
                    // Any exception, including one raised while reading the reply, ends in this
                    // fixed message, and the exception details are dropped.
                    withContext(Dispatchers.Main) { activity.showError("Network error while loading history") }
                }
    }

}
