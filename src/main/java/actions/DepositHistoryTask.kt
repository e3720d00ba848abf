package actions

import com.vellanix.network.RetrofitClient
import com.vellanix.ui.AddFundsHistoryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Loads the user's recorded deposits into the page's transaction list. */
class DepositHistoryTask(
    private val mobile: String,
    private val activity: AddFundsHistoryActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // The request carries a limit of 100 and no offset, so only one page of deposits is
            // ever asked for.
            val response = RetrofitClient.apiService.getDepositHistory(mapOf("mobile" to mobile, "limit" to 100))
            withContext(Dispatchers.Main) {
                val body = response.body()
                if (response.isSuccessful && body?.success == true) {
                    activity.showTransactions(body.data?.items ?: emptyList())
                } else {
                    activity.showToast(body?.message ?: "Unable to load deposit history")
                    // Every failure path also passes an empty list, so showTransactions is called
                    // once on each run, whatever the outcome.
                    activity.showTransactions(emptyList())
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                activity.showToast("Network error while loading deposit history")
                activity.showTransactions(emptyList())
            }
        }
    }
}
