package com.vellanix.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.bidding.GenericClickListener
import app.bidding.MultiActionClickListener
import app.bidding.TabClickHandler
import app.bidding.WinningActionClickListener
import app.bidding.WinningClickListener
import app.bidding.WinningDateClickListener
import app.bidding.WinningPageClickListener
import app.bidding.WinningTabClickListener
import app.dialogs.PrefManager
import com.vellanix.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * "My Bids": a hub of six sections, {market, starline, gali disawar} x {bids, wins}. A section
 * shows one day's bids or wins (previous / next day, date picker), filtered by the tabs All, Bid
 * Placed, Won and Lost, a page at a time; pull to refresh reloads it and Back returns to the hub.
 * Sections are numbered 1-6 in [SECTION_NAMES] order; the market type sent is the section - 1.
 */
class WinningActivity : BasePageActivity() {

    /**
     * While this is SECTION_NONE, loadSection returns at once and pull to refresh goes to the base
     * page.
     */
    @JvmField var section: Int = SECTION_NONE
    @JvmField var sectionContainer: ViewGroup? = null
    @JvmField val calendar: Calendar = Calendar.getInstance()
    /**
     * Rows shown grow with the page: page 2 shows up to the first 40.
     */
    @JvmField var pageNumber: Int = 1
    lateinit var tabAll: TextView
    lateinit var tabPending: TextView
    lateinit var tabWon: TextView
    lateinit var tabLost: TextView
    var allBids: List<BidView> = emptyList()
    var allWins: List<WinRow> = emptyList()
    /** The selected tab's label; "All" shows every row. */
    var statusFilter: String = "All"

    private var hubContainer: View? = null
    private var tvSelectedDate: TextView? = null
    private var listContainer: LinearLayout? = null
    private var tvEmpty: TextView? = null
    private var btnLoadMore: View? = null
    private var loadJob: Job? = null
    private val tabClick = TabClickHandler(this)

    override fun getPageTitle(): String = "My Bids"
    override fun getSubtitle(): String = "Your bids and wins by day"
    override fun getCheckedNavItemId(): Int = -1
    override fun getDefaultBottomItemId(): Int = R.id.bottom_winning

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The sections draw their own lists, so the base list and empty state stay hidden.
        transactionsList.visibility = View.GONE
        emptyStateContainer.visibility = View.GONE
        // Without a content container nothing is inflated and no section opens.
        val container = contentContainer ?: return
        val view = LayoutInflater.from(this).inflate(R.layout.activity_winning, container, false)
        container.addView(view)
        hubContainer = view.findViewById(R.id.hubContainer)
        sectionContainer = view.findViewById(R.id.sectionContainer)
        view.findViewById<View>(R.id.cardMarketBids).setOnClickListener(WinningActionClickListener(this, 0))
        view.findViewById<View>(R.id.cardStarlineBids).setOnClickListener(WinningDateClickListener(this, 0))
        view.findViewById<View>(R.id.cardGaliBids).setOnClickListener(WinningClickListener(this, 0))
        view.findViewById<View>(R.id.cardMarketWins).setOnClickListener(WinningActionClickListener(this, 1))
        view.findViewById<View>(R.id.cardStarlineWins).setOnClickListener(WinningDateClickListener(this, 1))
        view.findViewById<View>(R.id.cardGaliWins).setOnClickListener(WinningClickListener(this, 1))
        // Starline and gali screens open a section directly, e.g. "STARLINE_BID".
        val initial = SECTION_NAMES.indexOf(intent.getStringExtra(EXTRA_INITIAL_SECTION))
        // A missing or unknown extra gives -1 and the hub shows; index 0 is section 1.
        if (initial >= 0) selectSection(initial + 1) else showHub()
    }

    /**
     * Sections 1-3 list bids, 4-6 list wins.
     */
    fun isBidSection(): Boolean = section in 1..3

    /** Opens section 1-6 on the current date with the All tab. */
    fun selectSection(section: Int) {
        this.section = section
        hubContainer?.visibility = View.GONE
        val container = sectionContainer ?: return
        // Views of a previously opened section are dropped before the new one is inflated.
        container.removeAllViews()
        val view = LayoutInflater.from(this).inflate(R.layout.view_winning_section, container, false)
        container.addView(view)
        // section must be 1-6; any other value falls outside SECTION_TITLES.
        view.findViewById<TextView>(R.id.tvSectionTitle).text = SECTION_TITLES[section - 1]
        view.findViewById<View>(R.id.btnBackToHub).setOnClickListener(WinningActionClickListener(this, 3))
        view.findViewById<View>(R.id.btnPrevDay).setOnClickListener(WinningActionClickListener(this, 2))
        view.findViewById<View>(R.id.btnNextDay).setOnClickListener(WinningClickListener(this, 2))
        tvSelectedDate = view.findViewById<TextView>(R.id.tvSelectedDate).apply {
            setOnClickListener(WinningDateClickListener(this@WinningActivity, 2))
        }
        tabAll = view.findViewById(R.id.tabAll)
        tabPending = view.findViewById(R.id.tabPending)
        tabWon = view.findViewById(R.id.tabWon)
        tabLost = view.findViewById(R.id.tabLost)
        tabAll.setOnClickListener(WinningTabClickListener(tabClick, this, 0))
        tabPending.setOnClickListener(GenericClickListener(tabClick, 5, this))
        tabWon.setOnClickListener(MultiActionClickListener(tabClick, 6, this))
        tabLost.setOnClickListener(WinningTabClickListener(tabClick, this, 1))
        listContainer = view.findViewById(R.id.listContainer)
        tvEmpty = view.findViewById(R.id.tvEmpty)
        btnLoadMore = view.findViewById<View>(R.id.btnLoadMore).apply {
            // isBidSection is read after section is set above, so the button pages the matching
            // list.
            setOnClickListener(WinningPageClickListener(this@WinningActivity, isBidSection()))
        }
        // The previous section's rows are dropped so they never show under this section's title.
        allBids = emptyList()
        allWins = emptyList()
        tabClick(tabAll, "All")
        onDateChanged()
    }

    /** Shows the six section cards; the section's list and any load in flight are dropped. */
    fun showHub() {
        // Cancels a load in flight so its rows cannot fill the hidden section.
        loadJob?.cancel()
        stopRefreshIfPending()
        hubContainer?.visibility = View.VISIBLE
    }

    /** Shows the calendar's date and loads the section's rows for it. */
    fun onDateChanged() {
        // Locale.ENGLISH keeps month and day names in English whatever the device language.
        tvSelectedDate?.text = SimpleDateFormat("dd MMM yyyy, EEE", Locale.ENGLISH).format(calendar.time)
        loadSection()
    }

    private fun loadSection() {
        if (section == SECTION_NONE) return
        val mobile = PrefManager(this).getMobile()
        // Stops the spinner here too, since no load will run to stop it.
        if (mobile == null) {
            showToast("Please login again")
            stopRefreshIfPending()
            return
        }
        // Locale.US keeps the digits ASCII whatever the device locale.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
        val marketType = section - 1
        // Read before launching, so the fetch keeps this section's kind even if the section
        // changes meanwhile.
        val bids = isBidSection()
        listContainer?.removeAllViews()
        btnLoadMore?.visibility = View.GONE
        tvEmpty?.visibility = View.VISIBLE
        // The loading text stays until stopRefreshIfPending replaces it with the empty text.
        tvEmpty?.text = getString(R.string.wallet_loading)
        // Cancels the previous load so an earlier date's rows cannot land after this one's.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch(Dispatchers.IO) {
            if (bids) fetchBidHistory(mobile, date, marketType) else fetchWinHistory(mobile, date, marketType)
        }
    }

    /** Shows the bids of the selected tab, newest first, up to the current page. */
    fun applyBidFilter() {
        // Tab labels must match statusPillLabel exactly, or the tab shows no rows.
        val rows = allBids.filter { statusFilter == "All" || it.statusPillLabel == statusFilter }
            .sortedByDescending { it.timestamp }
        showRows(rows, R.layout.item_bid_history) { v, bid ->
            showGameAndMarket(v, bid.gameName, bid.marketName, bid.sessionName)
            v.findViewById<TextView>(R.id.tvDigits).text = bid.digitsText
            v.findViewById<TextView>(R.id.tvAmount).text = getString(R.string.wallet_bid_amount, bid.nbtText)
            v.findViewById<TextView>(R.id.tvWinAmount).text =
                if (bid.winningAmountValue > 0) getString(R.string.wallet_win_amount, String.format(Locale.US, "%.2f", bid.winningAmountValue)) else ""
            v.findViewById<TextView>(R.id.tvStatusPill).apply {
                text = bid.statusPillLabel
                setTextColor(bid.statusPillTextColor)
                setBackgroundResource(bid.statusPillBgRes)
            }
            // trim drops the joining space when the date or time is blank.
            v.findViewById<TextView>(R.id.tvDateTime).text = "${bid.bidDate} ${bid.bidTime}".trim()
        }
    }

    /** Shows the wins and losses of the selected tab, newest first, up to the current page. */
    fun applyWinFilter() {
        val rows = allWins.filter { statusFilter == "All" || it.resultStatus == statusFilter }
            .sortedByDescending { it.sortKey }
        showRows(rows, R.layout.item_win_history) { v, row ->
            showGameAndMarket(v, row.gameName, row.marketName, row.sessionName)
            v.findViewById<TextView>(R.id.tvAmount).text = getString(R.string.wallet_bid_amount, row.amountText)
            v.findViewById<TextView>(R.id.tvWinAmount).text = getString(R.string.wallet_win_amount, row.winText)
            v.findViewById<TextView>(R.id.tvResult).apply {
                text = row.resultStatus
                setTextColor(when (row.resultStatus) {
                    "Won" -> Color.parseColor("#16A34A")
                    "Lost" -> Color.parseColor("#DC2626")
                    else -> Color.parseColor("#6B7280")
                })
            }
            v.findViewById<TextView>(R.id.tvDateTime).text = row.dateText
        }
    }

    /** A row's game name, and its market and session in capitals joined by " • " (blanks left out). */
    private fun showGameAndMarket(v: View, gameName: String, marketName: String, sessionName: String) {
        v.findViewById<TextView>(R.id.tvGameName).text = gameName
        v.findViewById<TextView>(R.id.tvMarketName).text = listOf(marketName, sessionName.uppercase())
            .filter { it.isNotBlank() }.joinToString(" • ")
    }

    private fun <T> showRows(rows: List<T>, layout: Int, bind: (View, T) -> Unit) {
        val list = listContainer ?: return
        list.removeAllViews()
        // For example, 45 rows on page 2 show 40 and leave Load More visible.
        val shown = rows.take(pageNumber * PAGE_SIZE)
        for (row in shown) {
            val v = LayoutInflater.from(this).inflate(layout, list, false)
            bind(v, row)
            list.addView(v)
        }
        // The empty text shows only when the whole filtered list is empty, not just the current
        // page.
        tvEmpty?.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        btnLoadMore?.visibility = if (shown.size < rows.size) View.VISIBLE else View.GONE
    }

    /** Called when a load ends: stops the pull-to-refresh spinner and leaves the empty text final. */
    fun stopRefreshIfPending() {
        if (swipeRefresh.isRefreshing) swipeRefresh.isRefreshing = false
        // Replaces the loading text; bid sections and win sections have different empty text.
        tvEmpty?.text = getString(if (isBidSection()) R.string.wallet_no_bids else R.string.wallet_no_wins)
    }

    override fun onSwipeRefresh() {
        // On the hub the base page refreshes; in a section the current date reloads.
        if (section == SECTION_NONE) super.onSwipeRefresh() else loadSection()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Inside a section Back returns to the hub, as the section's back button does.
        if (section != SECTION_NONE) WinningActionClickListener(this, 3).onClick(null) else super.onBackPressed()
    }

    companion object {
        const val SECTION_NONE = 0
        const val EXTRA_INITIAL_SECTION = "extra_initial_section"
        private const val PAGE_SIZE = 20
        /** The extra_initial_section values, in section order 1-6. */
        private val SECTION_NAMES = listOf("MARKET_BID", "STARLINE_BID", "GALI_DISAWAR_BID", "MARKET_WIN", "STARLINE_WIN", "GALI_DISAWAR_WIN")
        /**
         * Same order as SECTION_NAMES, indexed by section - 1.
         */
        private val SECTION_TITLES = listOf("Market Bid History", "Starline Bid History", "Gali Disawar Bid History",
            "Market Win History", "Starline Win History", "Gali Disawar Win History")
    }
}
