package app.bidding

import com.vellanix.ui.JodiActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Loads the wallet balance for the jodi screen: it becomes the screen's point limit and is shown
 * in the balance view. A failed request leaves both as they were.
 */
class JodiFetchCoroutine(
    private val mobile: String,
    private val activity: JodiActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = showWalletBalance(mobile) { balance, text ->
        activity.pointLimit = balance
        activity.tvWalletBalance.text = text
        activity.refreshBidList()
    }
}
