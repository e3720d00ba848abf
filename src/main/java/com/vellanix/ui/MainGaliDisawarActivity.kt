/*
 * Shows the gali disawar markets as a list of slots, each with its open time, open or closed
 * status and today's and yesterday's results, along with the current single digit, jodi and jodi
 * bulk rates. On create the list first shows pulsing placeholder rows. A coroutine in the
 * lifecycle scope then fetches games, rates and results in that order and replaces the
 * placeholders with the games. The activity's two result maps are passed to the adapter by
 * reference, so whatever the result fetch puts in them is read when rows are next bound.
 * Pull-to-refresh reruns the same loader.
 */
package com.vellanix.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.bidding.BaseActivity
import app.bidding.BettingStatus
import app.bidding.OpenGamePlayAction
import app.bidding.SessionTimeCalculator
import app.bidding.ViewClickDispatcher
import app.ui.listeners.ActionClickListener
import com.vellanix.R
import com.vellanix.network.Game
import com.vellanix.network.GameRateItem
import com.vellanix.network.GameResult
import com.vellanix.network.ResultItem
import com.vellanix.network.RetrofitClient
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

class MainGaliDisawarActivity : BaseActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var tvRateSingleDigit: TextView
    private lateinit var tvRateJodi: TextView
    private lateinit var tvRateJodiBulk: TextView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var galiScroll: NestedScrollView
    /**
     * Keyed by the normalized game name. The adapter reads this same map object, so it must be
     * filled before notifyDataSetChanged for the rows to show results.
     */
    private val resultsToday = LinkedHashMap<String, ResultItem>()
    private val resultsYesterday = LinkedHashMap<String, ResultItem>()

    /**
     * Today and yesterday are computed in this zone, not the device zone, so the result queries
     * ask for the market's calendar day.
     */
    private val zoneId = ZoneId.of("Asia/Kolkata")

    /**
     * Formats dates in year-month-day form for the results query's date parameter.
     */
    private val dateFormatter = java.time.format.DateTimeFormatter.ISO_LOCAL_DATE

    /**
     * Shows either placeholder rows or game rows, never a mix. The caller switches modes by
     * setting showingShimmer and items, then calling notifyDataSetChanged.
     */
    private class GaliSlotAdapter(
        private val resultsToday: Map<String, ResultItem>,
        private val resultsYesterday: Map<String, ResultItem>,
        private val onItemClick: (Game, Boolean) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var items: List<Game> = emptyList()

        private val viewTypeShimmer = 0
        private val viewTypeItem = 1
        /**
         * Starts true, so a new adapter shows shimmerCount placeholders until the loader turns it
         * off.
         */
        var showingShimmer = true
        private val shimmerCount = 6
        /**
         * Collects every animator started in onBindViewHolder so the loader can cancel them all at
         * once when real data arrives.
         */
        val shimmerAnimators = ArrayList<ObjectAnimator>()

        override fun getItemCount(): Int = if (showingShimmer) shimmerCount else items.size

        /**
         * The type depends only on the mode, not the position, because every row is the same kind
         * at any given time.
         */
        override fun getItemViewType(position: Int): Int =
            if (showingShimmer) viewTypeShimmer else viewTypeItem

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == viewTypeShimmer) {
                ShimmerViewHolder(inflater.inflate(R.layout.item_hub_slot_shimmer, parent, false))
            } else {
                GaliSlotViewHolder(inflater.inflate(R.layout.item_gali_disawar_slot, parent, false))
            }
        }

        /**
         * Resets the faded alpha and stops the pulse so that a recycled holder does not carry a
         * running animation or half-transparent view into its next use.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            if (holder is ShimmerViewHolder) {
                holder.shimmerAnimator?.cancel()
                holder.shimmerAnimator = null
                holder.shimmerRoot.alpha = 1f
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ShimmerViewHolder) {
                // A holder can be rebound without being recycled first, so any animator it already
                // has is stopped before a new one is made.
                holder.shimmerAnimator?.cancel()
                holder.shimmerAnimator = null
                holder.shimmerRoot.alpha = 1f
                // Pulses alpha from 1 to 0.38 and back over 1.2 s, forever.
                holder.shimmerAnimator = ObjectAnimator.ofFloat(
                    holder.shimmerRoot,
                    View.ALPHA,
                    1f,
                    0.38f,
                    1f
                ).apply {
                    duration = 1200L
                    repeatCount = ObjectAnimator.INFINITE
                    interpolator = AccelerateDecelerateInterpolator()
                    // Staggers the rows by position, for example row 3 starts 300 ms after row 0,
                    // so the placeholders pulse in a wave.
                    startDelay = (position * 100L)
                    start()
                }
                shimmerAnimators.add(holder.shimmerAnimator!!)
                // Placeholder rows carry no data, so binding stops here.
                return
            }
            if (holder !is GaliSlotViewHolder) return
            holder.bind(
                items[position],
                resultsToday,
                resultsYesterday,
                onItemClick
            )
        }

        private class ShimmerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val shimmerRoot: View = itemView.findViewById(R.id.hubSlotShimmerRoot)
            var shimmerAnimator: ObjectAnimator? = null
        }

        private class GaliSlotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val context: Context = view.context
            private val tvGameName: TextView = itemView.findViewById(R.id.tvGameName)
            private val tvOpenTime: TextView = itemView.findViewById(R.id.tvGaliOpenTime)
            private val tvStatus: TextView = itemView.findViewById(R.id.tvSlotStatus)
            private val tvResultToday: TextView = itemView.findViewById(R.id.tvSlotResultToday)
            private val tvResultYesterday: TextView = itemView.findViewById(R.id.tvSlotResultYesterday)
            private val btnPlay: View = itemView.findViewById(R.id.btnPlayGame)

            // Joins open and close digits into a jodi; a lone two-digit value is shown as is.
            private fun mergeDigits(openDigit: String?, closeDigit: String?): String? {
                // Blank strings count as missing. For example, open "4" and close "7" give "47";
                // open missing and close "47" give "47"; close "7" alone gives null, so the row
                // shows the pending text.
                val open = openDigit?.takeIf { it.isNotBlank() }
                val close = closeDigit?.takeIf { it.isNotBlank() }
                return when {
                    open != null && close != null -> open + close
                    close != null && close.length == 2 -> close
                    open != null && open.length == 2 -> open
                    else -> null
                }
            }

            fun bind(
                game: Game,
                todayMap: Map<String, ResultItem>,
                yesterdayMap: Map<String, ResultItem>,
                onItemClick: (Game, Boolean) -> Unit
            ) {
                tvGameName.text = game.gameName
                tvOpenTime.text = context.getString(
                    R.string.gali_opens_at,
                    game.openTime.trim().toString()
                )

                // The same normalized key is used by indexResults, so a game matches its entry in
                // the result maps only when both names normalize alike.
                val key = SessionTimeCalculator.normalizeKey(game.gameName)
                val apiResult = game.result

                // Each digit is chosen separately: the game's own result is preferred and the
                // today map is the fallback. For example, an open digit from game.result can be
                // merged with a close digit from the map.
                val todayResult =
                    mergeDigits(
                        apiResult?.openDigitOrNull() ?: todayMap[key]?.openDigitOrNull(),
                        apiResult?.closeDigitOrNull() ?: todayMap[key]?.closeDigitOrNull()
                    )
                val yesterdayResult =
                    mergeDigits(yesterdayMap[key]?.openDigitOrNull(), yesterdayMap[key]?.closeDigitOrNull())

                val isHoliday = game.isMarketHoliday
                val isDisabled = game.isMarketDisabledByAdmin
                // An admin-disabled market is closed without asking the calculator. Otherwise the
                // calculator is told whether a today result already exists.
                val isClosed = isDisabled || SessionTimeCalculator.getSessionStatus(
                    game,
                    !todayResult.isNullOrBlank(),
                    false,
                    true,
                    1
                ) == BettingStatus.Closed

                // Holiday takes priority over closed for the label only. The button state below
                // depends on isClosed alone.
                val (statusLabel, statusColor) = when {
                    isHoliday -> context.getString(R.string.market_holiday) to
                        Color.parseColor("#B91C1C")
                    isClosed -> context.getString(R.string.gali_status_closed) to
                        Color.parseColor("#B91C1C")
                    else -> context.getString(R.string.gali_status_open) to
                        Color.parseColor("#16A34A")
                }

                tvStatus.text = statusLabel
                tvStatus.setTextColor(statusColor)
                tvResultToday.text = todayResult
                    ?: context.getString(R.string.gali_result_pending)
                tvResultYesterday.text = yesterdayResult
                    ?: context.getString(R.string.gali_result_pending)

                // A closed slot's button is dimmed and disabled. The listener still passes
                // isClosed so that the click handler knows the state it was bound with.
                btnPlay.alpha = if (isClosed) 0.45f else 1f
                btnPlay.isEnabled = !isClosed
                btnPlay.setOnClickListener {
                    onItemClick(game, isClosed)
                }
            }

            /**
             * "-" is treated like a blank, as a digit not yet declared, by these four helpers for
             * both result types.
             */
            private fun GameResult.openDigitOrNull(): String? =
                openDigit?.takeIf { it.isNotBlank() && it != "-" }

            private fun GameResult.closeDigitOrNull(): String? =
                closeDigit?.takeIf { it.isNotBlank() && it != "-" }

            private fun ResultItem.openDigitOrNull(): String? =
                openDigit?.takeIf { it.isNotBlank() && it != "-" }

            private fun ResultItem.closeDigitOrNull(): String? =
                closeDigit?.takeIf { it.isNotBlank() && it != "-" }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_gali_disawar)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The toolbar's navigation button just closes this screen.
        toolbar.setNavigationOnClickListener { finish() }

        tvRateSingleDigit = findViewById(R.id.tvRateSingleDigit)
        tvRateJodi = findViewById(R.id.tvRateJodi)
        tvRateJodiBulk = findViewById(R.id.tvRateJodiBulk)
        swipeRefresh = findViewById(R.id.swipeRefreshGali)
        galiScroll = findViewById(R.id.galiScroll)
        // Result history opens the gali disawar wins section of My Bids, bid history its bids
        // section.
        findViewById<View>(R.id.btnGaliResultHistory).setOnClickListener(ActionClickListener(7, this))

        findViewById<View>(R.id.btnGaliBidHistory).setOnClickListener(ViewClickDispatcher(10, this))
        recyclerView = findViewById(R.id.rvGaliGames)
        tvEmpty = findViewById(R.id.tvGaliEmpty)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Loads games, rates and results, then fills the screen.
        val loadAll: suspend CoroutineScope.() -> Unit = {
            val games = fetchGaliGames(this@MainGaliDisawarActivity)
            val rates = fetchGameRates(this@MainGaliDisawarActivity)
            fetchGaliDisawarResults(0)
            tvRateSingleDigit.text = rates["single_digit"]
            tvRateJodi.text = rates["jodi"]
            tvRateJodiBulk.text = rates["jodi_bulk"]
            val slotAdapter = recyclerView.adapter as? GaliSlotAdapter
            if (slotAdapter != null) {
                // Stops every pulse before leaving placeholder mode; otherwise animators started
                // for placeholder rows would keep running.
                slotAdapter.shimmerAnimators.forEach { it.cancel() }
                slotAdapter.shimmerAnimators.clear()
                slotAdapter.showingShimmer = false
                slotAdapter.items = games
                // A full refresh is needed because the view type of every row changes from
                // placeholder to game.
                slotAdapter.notifyDataSetChanged()
            }
            tvEmpty.visibility = if (games.isEmpty()) View.VISIBLE else View.GONE
            recyclerView.visibility = if (games.isEmpty()) View.GONE else View.VISIBLE
            swipeRefresh.isRefreshing = false
        }

        swipeRefresh.setOnRefreshListener {
            // Runs on the main dispatcher because the loader writes to views, in the screen's
            // scope, which its destruction cancels.
            lifecycleScope.launch(block = loadAll)
        }
        // Pull-to-refresh only starts when the scroll view and the list are at the top.
        swipeRefresh.setOnChildScrollUpCallback { _, _ ->
            if (::galiScroll.isInitialized && galiScroll.scrollY > 0) {
                // Reporting that the child can still scroll up stops SwipeRefreshLayout from
                // starting a refresh while the scroll view is scrolled down.
                true
            } else {
                recyclerView.canScrollVertically(-1)
            }
        }

        // The list, not the empty text, is shown at first so that the placeholder rows are visible
        // during the load.
        tvEmpty.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        val adapter = GaliSlotAdapter(
            resultsToday = resultsToday,
            resultsYesterday = resultsYesterday,
            onItemClick = OpenGamePlayAction(this)
        )

        recyclerView.adapter = adapter

        lifecycleScope.launch(block = loadAll)
    }

    /**
     * attempt starts at 0 and the recursion stops once it reaches 3, so there are at most four
     * tries, 1.2 s apart. A try counts as successful when both requests return without throwing,
     * even if a response was unsuccessful or empty.
     */
    private suspend fun fetchGaliDisawarResults(attempt: Int) {
        var ok = false
        try {
            val today = LocalDate.now(zoneId)
            val dateStr = today.format(dateFormatter)
            val yesterdayStr = today.minusDays(1).format(dateFormatter)
            val paramsToday = mapOf(
                "limit" to "200",
                "date" to dateStr
            )
            val paramsYesterday = mapOf(
                "limit" to "200",
                "date" to yesterdayStr
            )
            // Both maps are emptied at the start of each try, so a failed try leaves them empty or
            // partly filled rather than holding old data.
            resultsToday.clear()
            resultsYesterday.clear()

            val resp = RetrofitClient.apiService.getResults(paramsToday)
            if (resp.isSuccessful) {
                // A body whose success flag is false is treated like no data, which leaves the map
                // empty.
                val data = resp.body()?.takeIf { it.success }?.data
                indexResults(data?.results, resultsToday)
            }
            val respY = RetrofitClient.apiService.getResults(paramsYesterday)
            if (respY.isSuccessful) {
                val data = respY.body()?.takeIf { it.success }?.data
                indexResults(data?.results, resultsYesterday)
            }
            ok = true
        } catch (_: Exception) {
        }
        if (ok) return
        if (attempt >= 3) return
        delay(1200L)
        fetchGaliDisawarResults(attempt + 1)
    }

    /**
     * Removes thousands separators from the win amount. For example, bet "10" with win "1,000"
     * gives "10-1000". A null item gives "", which callers replace with a default.
     */
    private fun formatRate(item: GameRateItem?): String {
        if (item == null) return ""
        val win = item.win.replace(",", "")
        return "${item.bet}-$win"
    }

    private fun indexResults(
        list: List<ResultItem>?,
        map: MutableMap<String, ResultItem>
    ) {
        list?.forEach { r ->
            val key = SessionTimeCalculator.normalizeKey(r.gameName)
            // Results without a usable key are skipped. When two results share a key, the earlier
            // one in the list is kept.
            if (key.isNotEmpty() && !map.containsKey(key)) {
                map[key] = r
            }
        }
    }

    private companion object {

        /**
         * Tries the games request filtered by market type up to three times, then the segment
         * request up to three times, with an 800 ms wait between tries but none after the last in
         * each loop. It returns the first non-null games list, or an empty list if all six
         * attempts fail. The return inside repeat exits the whole function because repeat is
         * inline.
         */
        suspend fun fetchGaliGames(activity: MainGaliDisawarActivity): List<Game> {
            repeat(3) { attempt ->
                try {
                    val resp = RetrofitClient.apiService.getGames(mapOf("market_type" to "galidesawar"))
                    if (resp.isSuccessful) {
                        val data = resp.body()
                        val games = data?.takeIf { it.success }?.data?.games
                        if (games != null) return games
                    }
                } catch (_: Exception) {
                }
                if (attempt < 2) {
                    delay(800L)
                }
            }
            repeat(3) { attempt ->
                try {
                    val resp = RetrofitClient.apiService.getGameNameBySegment(3)
                    if (resp.isSuccessful) {
                        val data = resp.body()
                        val games = data?.takeIf { it.success }?.data?.games
                        if (games != null) return games
                    }
                } catch (_: Exception) {
                }
                if (attempt < 2) {
                    delay(800L)
                }
            }
            return emptyList()
        }

        /**
         * Any failed request, unsuccessful body, missing rate list or exception returns all three
         * defaults. Otherwise each rate falls back on its own.
         */
        suspend fun fetchGameRates(activity: MainGaliDisawarActivity): Map<String, String> {
            val defaults = mapOf(
                "single_digit" to "10-100",
                "jodi" to "10-900",
                "jodi_bulk" to "10-900"
            )
            try {
                val resp = RetrofitClient.apiService.getGameRates(emptyMap())
                if (!resp.isSuccessful) return defaults
                val data = resp.body()
                val rates = data?.takeIf { it.success }?.data?.rates ?: return defaults
                val single = activity.formatRate(findRateItem(rates, "single digit", "singledigit"))
                    .ifEmpty { defaults.getValue("single_digit") }
                // A bulk jodi rate is not taken as the normal jodi rate
                val jodiNormal = findRateItem(rates, "jodi digit", "jodidigit")
                    ?: rates.firstOrNull { r ->
                        val n = r.name.lowercase(Locale.getDefault())
                        n.contains("jodi") && !n.contains("bulk")
                    }
                val jodi = activity.formatRate(jodiNormal).ifEmpty { defaults.getValue("jodi") }
                val jodiBulk = activity.formatRate(findRateItem(rates, "jodi bulk", "jodibulk"))
                    .ifEmpty { jodi }
                return mapOf("single_digit" to single, "jodi" to jodi, "jodi_bulk" to jodiBulk)
            } catch (_: Exception) {
                return defaults
            }
        }

        /**
         * Segments are tried in order, each by a case-insensitive substring match over all rates.
         * The first segment that matches any item wins, and within a segment the first matching
         * item in the list is returned.
         */
        fun findRateItem(rates: List<GameRateItem>, vararg segments: String): GameRateItem? {
            for (seg in segments) {
                val found = rates.find { it.name.lowercase(Locale.getDefault()).contains(seg) }
                if (found != null) return found
            }
            return null
        }
    }
}
