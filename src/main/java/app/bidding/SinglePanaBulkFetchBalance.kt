package app.bidding

import com.vellanix.network.RetrofitClient
import com.vellanix.ui.SinglePanaBulkActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Loads the Single Pana Bulk screen's wallet balance for [mobile]: it becomes the points limit that
 * updateTotals compares the total with, and the balance label. A failed call changes nothing.
 * Launched from Java as the coroutine body; [completion] is unused.
 */
class SinglePanaBulkFetchBalance(
    private val mobile: String,
    private val activity: SinglePanaBulkActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
            val body = response.body()
            if (response.isSuccessful && body?.success == true) {
                // "1,250.50" reads as 1250.5; an unreadable balance counts as 0.0.
                activity.pointsLimit = body.data?.balance?.replace(",", "")?.toDoubleOrNull() ?: 0.0
                withContext(Dispatchers.Main) {
                    activity.walletBalanceView.text = "₹" + String.format("%.2f", activity.pointsLimit)
                    activity.updateTotals()
                }
            }
        } catch (e: Exception) {
        }
    }
}
