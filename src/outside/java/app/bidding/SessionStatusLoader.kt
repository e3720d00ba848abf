package app.bidding

import com.vellanix.ui.SingleDigitActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.coroutines.Continuation

/**
 * Loads the wallet balance for the single digit screen: it becomes the screen's points limit and
 * is shown in the balance view. A failed request leaves both as they were.
 */
class SessionStatusLoader(
    private val mobile: String,
    private val activity: SingleDigitActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val balance = loadWalletBalance(mobile) ?: return
        withContext(Dispatchers.Main) {
            activity.maxPoints = balance
            activity.tvWalletBalance.text = String.format(Locale.US, "₹%.2f", balance)
            activity.updateTotals()
        }
    }
}
