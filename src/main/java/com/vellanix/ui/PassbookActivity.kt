/*
 * Builds the passbook page on top of BasePageActivity. The overrides give the base its titles,
 * checked navigation items and empty-state texts, and onCreate moves the base's list and empty
 * state below a day bar. The shown day lives in calendar: the previous-day, next-day and picker
 * controls are wired to listeners that receive this activity, and loadTransactions reads calendar
 * each time to fetch and show that day. Each load cancels the one before it, so a slower earlier
 * request cannot replace a later day's list. A load that finishes, whether it succeeds or fails,
 * stops the pull-to-refresh spinner.
 */
package com.vellanix.ui

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.bidding.DateRangeSetListener
import app.bidding.ViewClickDispatcher
import app.dialogs.PrefManager
import app.ui.listeners.ActionClickListener
import com.vellanix.R
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The passbook: the wallet's movements (bids, wins, withdrawals, deposits, bonus) on one day, in
 * the base's transaction list under a day bar (previous day, date picker, next day). Pull to
 * refresh reloads the day.
 */
class PassbookActivity : BasePageActivity() {

    /**
     * Holds the shown day and starts at the current date and time. Only its date parts reach the
     * two formats in loadTransactions.
     */
    @JvmField val calendar: Calendar = Calendar.getInstance()
    private var tvDate: TextView? = null
    private var loadJob: Job? = null

    override fun getPageTitle(): String = "Passbook"
    override fun getSubtitle(): String = "Your wallet transactions by day"
    override fun getCheckedNavItemId(): Int = R.id.nav_passbook
    override fun getDefaultBottomItemId(): Int = R.id.bottom_passbook
    override fun getEmptyStateTitleRes(): Int = R.string.wallet_passbook_empty_title
    override fun getEmptyStateSubtitleRes(): Int = R.string.wallet_passbook_empty_subtitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the base has no content container, none of the day bar is built and tvDate stays
        // null. loadTransactions still runs, and its safe call skips the date text.
        contentContainer?.let { container ->
            // The day bar goes above the base's list: the list and empty state move into the
            // layout's list holder.
            container.removeView(transactionsList)
            container.removeView(emptyStateContainer)
            // attachToRoot is false, so inflate returns the new layout itself, which is then added
            // to the container by hand.
            val view = LayoutInflater.from(this).inflate(R.layout.activity_passbook, container, false)
            container.addView(view)
            val holder = view.findViewById<FrameLayout>(R.id.passbookListHolder)
            holder.addView(transactionsList)
            holder.addView(emptyStateContainer)
            view.findViewById<View>(R.id.btnPrevDay).setOnClickListener(ViewClickDispatcher(13, this))
            view.findViewById<View>(R.id.btnNextDay).setOnClickListener(ActionClickListener(10, this))
            tvDate = view.findViewById<TextView>(R.id.tvPassbookDate).apply {
                setOnClickListener {
                    DatePickerDialog(this@PassbookActivity, DateRangeSetListener(this@PassbookActivity, 0),
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
                }
            }
        }
        loadTransactions()
    }

    /** Shows the calendar's day and loads its transactions. */
    fun loadTransactions() {
        // Locale.ENGLISH keeps the month and weekday names in English whatever the device language
        // is.
        tvDate?.text = SimpleDateFormat("dd MMM yyyy, EEE", Locale.ENGLISH).format(calendar.time)
        val mobile = PrefManager(this).getMobile()
        // Without a stored mobile number, nothing is requested: the list is emptied and the
        // refresh spinner stops at once.
        if (mobile == null) {
            showTransactions(emptyList())
            swipeRefresh.isRefreshing = false
            return
        }
        // The request sends the day as yyyy-MM-dd, formatted separately from the displayed text.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
        // A load still running for an earlier day is cancelled here, so its result cannot
        // overwrite this day's list.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            try {
                // Only the network call runs on IO. The launch itself uses the lifecycle scope's
                // main dispatcher, so the view updates after it run on the UI thread.
                val response = withContext(Dispatchers.IO) {
                    RetrofitClient.apiService.getTransactions(mapOf("mobile" to mobile, "date" to date))
                }
                val body = response.body()
                // A reply counts only when the HTTP status is successful and the body's success
                // flag is true. A null data or items value shows the empty state instead of
                // failing.
                if (response.isSuccessful && body?.success == true) {
                    showTransactions(body.data?.items ?: emptyList())
                } else {
                    showToast(body?.message ?: "Could not load transactions")
                    showTransactions(emptyList())
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                showToast("Network error while loading transactions")
                showTransactions(emptyList())
            }
            // Reached after a success and after either handled failure.
            swipeRefresh.isRefreshing = false
        }
    }

    /**
     * Reloads the day currently held in calendar, not necessarily today.
     */
    override fun onSwipeRefresh() {
        loadTransactions()
    }

}
