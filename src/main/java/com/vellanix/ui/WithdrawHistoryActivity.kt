/*
 * Loads the saved user's withdrawal requests in the background and shows them in the base page's
 * list. The fetch runs on the IO dispatcher inside lifecycleScope, so it ends with the activity.
 * Without a saved mobile number the list is emptied at once. Pull to refresh repeats the load.
 */
package com.vellanix.ui

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.bidding.FetchWithdrawHistoryCoroutine
import app.dialogs.PrefManager
import com.vellanix.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The user's withdrawal requests, newest first, in the base's transaction list. */
class WithdrawHistoryActivity : BasePageActivity() {

    override fun getPageTitle(): String = "Withdraw History"
    override fun getSubtitle(): String = "Your withdrawal requests"
    override fun getCheckedNavItemId(): Int = R.id.nav_funds
    override fun getDefaultBottomItemId(): Int = R.id.bottom_wallet
    override fun getEmptyStateTitleRes(): Int = R.string.wallet_withdraw_empty_title
    override fun getEmptyStateSubtitleRes(): Int = R.string.wallet_withdraw_empty_subtitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadHistory()
    }

    private fun loadHistory() {
        // The elvis operator returns early with the result of showing an empty list.
        val mobile = PrefManager(this).getMobile() ?: return showTransactions(emptyList())
        lifecycleScope.launch(Dispatchers.IO) {
            // The fetch object is invoked with the launched coroutine's own scope.
            FetchWithdrawHistoryCoroutine(mobile, this@WithdrawHistoryActivity)(this)
        }
    }

    /** A failed load: the message, and the empty list in place of the old rows. */
    fun showError(message: String) {
        showToast(message)
        showTransactions(emptyList())
    }

    override fun onSwipeRefresh() {
        // The base refresh handling runs first, then a new load starts.
        super.onSwipeRefresh()
        loadHistory()
    }
}
