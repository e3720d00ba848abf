package app.bidding

import com.vellanix.ui.SingleDigitActivity
import kotlin.coroutines.Continuation

/**
 * Loads the wallet balance for the single digit screen: it becomes the screen's points limit and
 * is shown in the balance view. A failed request leaves both as they were.
 */
class SingleDigitFetchBalance(
    mobile: String,
    activity: SingleDigitActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : WalletBalanceCoroutine(mobile, { balance, text ->
    activity.maxPoints = balance
    activity.tvWalletBalance.text = text
    /**
     * Runs after maxPoints is set, so updateTotals sees the new limit.
     */
    activity.updateTotals()
})
