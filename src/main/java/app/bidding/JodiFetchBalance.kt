package app.bidding

import com.vellanix.ui.JodiActivity
import kotlin.coroutines.Continuation

/**
 * Loads the wallet balance for the jodi screen: it becomes the screen's point limit and is shown
 * in the balance view. A failed request leaves both as they were.
 */
class JodiFetchBalance(
    mobile: String,
    activity: JodiActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : WalletBalanceCoroutine(mobile, { balance, text ->
    activity.pointLimit = balance
    activity.tvWalletBalance.text = text
    /**
     * Runs after pointLimit is set, so the refreshed list sees the new limit.
     */
    activity.refreshBidList()
})
