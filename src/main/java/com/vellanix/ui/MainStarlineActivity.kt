/*
 * Shows the starline games screen with the current rates, the latest results and each game's
 * betting status, and reloads it on pull-down. onCreate binds the views and installs an adapter
 * that first shows pulsing placeholder rows. It then launches loadAll on the IO dispatcher.
 * loadAll fills the rate labels, refills resultsByName from the results endpoint, and finally
 * loads, sorts and hands the game list to the adapter. The adapter holds the same resultsByName
 * map and uses it for any game without its own result. Every view change runs inside
 * withContext(Dispatchers.Main).
 */
package com.vellanix.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vellanix.R
import com.vellanix.network.Game
import com.vellanix.network.ResultItem
import com.vellanix.network.RetrofitClient
import app.bidding.BaseActivity
import app.bidding.SessionTimeCalculator
import app.bidding.BettingStatus
import app.bidding.GameSelectHandler
import app.bidding.ViewClickDispatcher
import app.ui.listeners.ActionClickListener
import java.util.Locale
import kotlinx.coroutines.delay
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainStarlineActivity : BaseActivity() {

    private companion object {

        /**
         * Tries the starline games request up to three times, then the segment request with
         * argument 2 up to three times. It returns the first non-null games list from a successful
         * response whose success flag is true. Exceptions are swallowed, so a failure just moves
         * on to the next attempt. An 800 ms wait follows each of the first two attempts in a
         * group. The worst case is six calls and 3200 ms of waiting before the empty list.
         */
        suspend fun fetchGames(): List<Game> {
            repeat(3) { attempt ->
                try {
                    val response = RetrofitClient.apiService.getGames(mapOf("market_type" to "starline"))
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body?.success == true && body.data?.games != null) {
                            // repeat is inline, so this return leaves fetchGames itself, not just
                            // the current attempt.
                            return body.data.games
                        }
                    }
                } catch (_: Exception) {
                }
                if (attempt < 2) delay(800)
            }
            repeat(3) { attempt ->
                try {
                    val response = RetrofitClient.apiService.getGameNameBySegment(2)
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body?.success == true && body.data?.games != null) {
                            return body.data.games
                        }
                    }
                } catch (_: Exception) {
                }
                if (attempt < 2) delay(800)
            }
            // loadGames turns this empty list into the visible empty view.
            return emptyList()
        }

        /**
         * A non-success HTTP code, a false success flag, null data or rates, or an exception all
         * give the whole defaults map. Otherwise each key takes its matching API item, or its own
         * default when no item matches.
         */
        suspend fun loadRates(): Map<String, String> {
            val defaults = mapOf(
                "single_digit" to "10-100",
                "double_panna" to "10-3200",
                "single_panna" to "10-1600",
                "triple_panna" to "10-9000"
            )
            return try {
                val response = RetrofitClient.apiService.getGameRates(emptyMap())
                if (response.isSuccessful) {
                    // Example: if the only item is "Triple Panna" with bet "10" and win "9,000",
                    // triple_panna becomes "10-9000" and the other three keys keep their defaults.
                    response.body()?.takeIf { it.success }?.data?.rates?.let { rates ->
                        mapOf(
                            "single_digit" to formatRate(findRateItem(rates, "single digit", "singledigit")).ifEmpty { defaults["single_digit"]!! },
                            "double_panna" to formatRate(findRateItem(rates, "double panna", "doublepanna")).ifEmpty { defaults["double_panna"]!! },
                            "single_panna" to formatRate(findRateItem(rates, "single panna", "singlepanna")).ifEmpty { defaults["single_panna"]!! },
                            "triple_panna" to formatRate(findRateItem(rates, "triple panna", "triplepanna")).ifEmpty { defaults["triple_panna"]!! }
                        )
                    } ?: defaults
                } else defaults
            } catch (_: Exception) {
                defaults
            }
        }

        /**
         * Keywords are tried in order, and for each one the first item whose lowercased name
         * contains it is returned. So an earlier keyword outranks a later one whatever the item
         * order. "Single Digit" matches the first keyword and "SingleDigit" only the second.
         */
        fun findRateItem(items: List<com.vellanix.network.GameRateItem>, vararg keywords: String): com.vellanix.network.GameRateItem? {
            for (key in keywords) {
                items.firstOrNull { it.name.lowercase(Locale.getDefault()).contains(key) }?.let { return it }
            }
            return null
        }

        /**
         * Builds "bet-win", with commas removed from win only, so bet "10" and win "1,600" give
         * "10-1600". A null item gives "", which loadRates replaces with the default.
         */
        fun formatRate(item: com.vellanix.network.GameRateItem?): String {
            if (item == null) return ""
            val winFormatted = item.win.replace(",", "")
            return "${item.bet}-$winFormatted"
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var singleDigitRate: TextView
    private lateinit var doublePannaRate: TextView
    private lateinit var singlePannaRate: TextView
    private lateinit var triplePannaRate: TextView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var scrollView: NestedScrollView
    /**
     * Keyed by SessionTimeCalculator.normalizeKey of each result's game name. The same instance is
     * passed to GameAdapter, so rows bound after a refill see the new entries.
     */
    private val resultsByName = mutableMapOf<String, ResultItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_starline)

        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The navigation icon closes the screen.
        toolbar.setNavigationOnClickListener { finish() }

        singleDigitRate = findViewById(R.id.tvRateSingleDigit)
        doublePannaRate = findViewById(R.id.tvRateDoublePanna)
        singlePannaRate = findViewById(R.id.tvRateSinglePanna)
        triplePannaRate = findViewById(R.id.tvRateTriplePanna)
        swipeRefresh = findViewById(R.id.swipeRefreshStarline)
        scrollView = findViewById(R.id.starlineScroll)
        // Result history opens the starline wins section of My Bids, bid history its bids section.
        findViewById<View>(R.id.btnStarlineResultHistory).setOnClickListener(ActionClickListener(8, this))
        findViewById<View>(R.id.btnStarlineBidHistory).setOnClickListener(ViewClickDispatcher(11, this))

        recyclerView = findViewById(R.id.rvStarlineGames)
        emptyView = findViewById(R.id.tvStarlineEmpty)

        recyclerView.layoutManager = LinearLayoutManager(this)
        // A pull reruns the whole load. Only loadGames clears the spinner.
        swipeRefresh.setOnRefreshListener {
            lifecycleScope.launch(Dispatchers.IO) {
                loadAll()
            }
        }
        // The swipe starts only when scrollView cannot scroll further up. Otherwise a downward
        // pull inside a scrolled view scrolls it back instead of refreshing.
        swipeRefresh.setOnChildScrollUpCallback { _, _ -> scrollView.canScrollVertically(-1) }

        emptyView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        // The adapter starts in placeholder mode. GameSelectHandler(this) serves as the function
        // called when a game's play button is tapped.
        val adapter = GameAdapter(resultsByName, GameSelectHandler(this))
        recyclerView.adapter = adapter

        // The first load runs off the main thread, and loadAll switches to Main for each view
        // update.
        lifecycleScope.launch(Dispatchers.IO) {
            loadAll()
        }
    }

    // Loads rates, latest results and the game list, then updates the screen
    private suspend fun loadAll() {
        // loadRates catches its own exceptions and falls back to defaults, so a rates failure does
        // not stop results and games from loading.
        val rates = loadRates()
        withContext(Dispatchers.Main) {
            singleDigitRate.text = rates["single_digit"]
            doublePannaRate.text = rates["double_panna"]
            singlePannaRate.text = rates["single_panna"]
            triplePannaRate.text = rates["triple_panna"]
        }
        // Results must be in the map before loadGames calls setGames, because rows bound then read
        // it for games lacking their own result.
        fetchResultsIntoMap(0)
        loadGames()
    }

    /**
     * attempt counts up from 0 to 3: four calls in all, with 1200 ms before each retry. If all
     * four fail, the map keeps its earlier contents, which are empty on the first load.
     */
    private suspend fun fetchResultsIntoMap(attempt: Int) {
        try {
            val response = RetrofitClient.apiService.getResults(mapOf("limit" to "200"))
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.success == true) {
                    // Clears only after a successful response, so a failed refresh keeps the
                    // earlier results. The map is written on the main thread, where rows read it.
                    withContext(Dispatchers.Main) {
                        resultsByName.clear()
                        body.data?.results?.forEach { item ->
                            val key = SessionTimeCalculator.normalizeKey(item.gameName)
                            if (key.isNotEmpty()) {
                                resultsByName[key] = item
                            }
                        }
                    }
                    return
                }
            }
        } catch (_: Exception) {
        }
        if (attempt < 3) {
            delay(1200)
            fetchResultsIntoMap(attempt + 1)
        }
    }

    private suspend fun loadGames() {
        try {
            // Games are ordered by the value parseSessionTime gives for openTime. An exception
            // from fetching or sorting goes to the catch below.
            val games = fetchGames().sortedBy { parseSessionTime(it.openTime) }

            withContext(Dispatchers.Main) {
                // fetchGames gives an empty list when every attempt fails.
                emptyView.visibility = if (games.isEmpty()) View.VISIBLE else View.GONE
                recyclerView.visibility = if (games.isEmpty()) View.GONE else View.VISIBLE
                (recyclerView.adapter as GameAdapter).setGames(games)

                swipeRefresh.isRefreshing = false
            }

        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                // Show the empty view
                emptyView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                (recyclerView.adapter as GameAdapter).setGames(emptyList())

                swipeRefresh.isRefreshing = false
            }
        }
    }

    /**
     * Shows placeholder rows until the first setGames, then one row per game. It reads
     * resultsByName but never writes it.
     */
    private class GameAdapter(
        private val resultsByName: Map<String, ResultItem>,
        private val onSlotClick: (Game) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var games: List<Game> = emptyList()
        private var showShimmer = true
        /**
         * Number of placeholder rows shown before the first setGames call.
         */
        private val shimmerCount = 6
        /**
         * Holds every placeholder animator started, so setGames can cancel them all, including
         * those on rows never recycled.
         */
        private val pulseAnimators = mutableListOf<android.animation.ObjectAnimator>()
        private val slotViewType = 1

        /**
         * Leaves placeholder mode for good and stops every pulse. notifyDataSetChanged rebinds all
         * rows, which also re-reads resultsByName.
         */
        fun setGames(items: List<Game>) {
            games = items
            showShimmer = false
            pulseAnimators.forEach { it.cancel() }
            pulseAnimators.clear()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = if (showShimmer) shimmerCount else games.size
        /**
         * Type 0 is the placeholder row and slotViewType the game row. onCreateViewHolder picks
         * the layout by this value.
         */
        override fun getItemViewType(position: Int): Int = if (showShimmer) 0 else slotViewType

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == 0) {
                ShimmerViewHolder(inflater.inflate(R.layout.item_hub_slot_shimmer, parent, false))
            } else {
                SlotViewHolder(inflater.inflate(R.layout.item_starline_slot, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ShimmerViewHolder) {
                // A placeholder row can be rebound while its old animator still runs. Cancelling
                // first keeps two animators off one view.
                holder.pulseAnimator?.cancel()
                holder.pulseAnimator = null
                holder.shimmerRoot.alpha = 1f
                // Alpha pulses 1 to 0.38 and back over 1200 ms, forever. startDelay staggers rows
                // by 100 ms, so row 3 starts after 300 ms.
                val anim = android.animation.ObjectAnimator.ofFloat(holder.shimmerRoot, View.ALPHA, 1f, 0.38f, 1f).apply {
                    duration = 1200
                    repeatCount = android.animation.ObjectAnimator.INFINITE
                    interpolator = android.view.animation.AccelerateDecelerateInterpolator()
                    startDelay = (position * 100L)
                }
                anim.start()
                holder.pulseAnimator = anim
                pulseAnimators.add(anim)
                return
            }
            if (holder is SlotViewHolder) {
                val game = games[position]
                holder.timeView.text = game.openTime
                
                val result = game.result
                // The game's own result wins field by field, and the map entry fills only null
                // fields. A blank field in game.result is kept, not replaced.
                val resultByName = resultsByName[SessionTimeCalculator.normalizeKey(game.gameName)]
                
                val openPanna = result?.openPanna ?: resultByName?.openPanna
                val openDigit = result?.openDigit ?: resultByName?.openDigit
                val closeDigit = result?.closeDigit ?: resultByName?.closeDigit
                
                // A digit counts as declared only when it is non-null, non-blank and not "-".
                val isOpenResult = openDigit != null && openDigit.isNotBlank() && openDigit != "-"
                val isCloseResult = closeDigit != null && closeDigit.isNotBlank() && closeDigit != "-"
                
                val isMarketHoliday = game.isMarketHoliday
                val isAdminDisabled = game.isMarketDisabledByAdmin
                // An admin-disabled game is closed whatever the time. Otherwise
                // SessionTimeCalculator decides from the game and the two result flags.
                val status = if (isAdminDisabled) BettingStatus.Closed else SessionTimeCalculator.getSessionStatus(
                    game,
                    isOpenResult,
                    isCloseResult,
                    true,
                    1
                )
                
                val context = holder.itemView.context
                // The holiday label wins over the status, but the play button below follows the
                // status alone. So a holiday game that is not Closed shows the red holiday text
                // yet stays playable.
                val (statusText, statusColor) = when {
                    isMarketHoliday -> context.getString(R.string.market_holiday).uppercase(java.util.Locale.ENGLISH) to 0xFFB91C1C.toInt()
                    status == BettingStatus.Closed -> "MARKET CLOSED" to 0xFFB91C1C.toInt()
                    else -> "RUNNING FOR TODAY" to 0xFF16A34A.toInt()
                }
                holder.statusView.text = statusText
                holder.statusView.setTextColor(statusColor)
                
                // Missing parts show as asterisks. openPanna "123" with no digit gives "123-*",
                // and nothing at all gives "***-*".
                val panna = openPanna?.takeIf { it.isNotBlank() && it != "---" } ?: "***"
                val digit = openDigit?.takeIf { it.isNotBlank() && it != "-" } ?: "*"
                holder.resultView.text = "$panna-$digit"
                
                val isClosed = status == BettingStatus.Closed
                holder.playButton.alpha = if (isClosed) 0.45f else 1f
                holder.playButton.isEnabled = !isClosed
                // The listener is set again on every bind so a recycled row never launches an
                // earlier game. isClosed is captured at bind time and changes only on a later
                // rebind.
                holder.playButton.setOnClickListener {
                    if (!isClosed) onSlotClick(game)
                }
            }
        }

        /**
         * Stops a placeholder row's pulse and restores full alpha when its view is recycled. The
         * animator stays in pulseAnimators until setGames clears the list.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            if (holder is ShimmerViewHolder) {
                holder.pulseAnimator?.cancel()
                holder.pulseAnimator = null
                holder.shimmerRoot.alpha = 1f
            }
            super.onViewRecycled(holder)
        }

        class ShimmerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val shimmerRoot: View = view.findViewById(R.id.hubSlotShimmerRoot)
            var pulseAnimator: android.animation.ObjectAnimator? = null
        }

        class SlotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val timeView: TextView = view.findViewById(R.id.tvSlotTime)
            val statusView: TextView = view.findViewById(R.id.tvSlotStatus)
            val resultView: TextView = view.findViewById(R.id.tvSlotResult)
            val playButton: View = view.findViewById(R.id.btnPlayGame)
        }
    }
}
