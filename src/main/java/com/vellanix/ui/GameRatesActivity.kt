/*
 * Shows the payout table for each game type. On creation and on each swipe refresh, it fetches
 * rates through RetrofitClient on the IO dispatcher. Back on the main thread, it builds one card
 * per rate (icon, description, bet, win and win-to-bet multiplier) and fills in summary stats. A
 * failed or throwing request falls back to a fixed local list, which is rendered the same way.
 * Views are bound in onCreate before the first fetch, and every render clears the old cards, so a
 * refresh replaces them rather than appending.
 */
package com.vellanix.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.lifecycleScope
import com.google.android.material.card.MaterialCardView
import com.vellanix.R
import com.vellanix.network.GameRateItem
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class GameRatesActivity : BasePageActivity() {

    override fun getPageTitle(): String          = "Game Rates"
    override fun getSubtitle(): String           = "View winning multipliers"
    override fun getCheckedNavItemId(): Int      = R.id.nav_game_rate
    override fun getDefaultBottomItemId(): Int   = R.id.bottom_home

    /**
     * Bound in onCreate; any method touching these must run after that binding, as fetchGameRates
     * does.
     */
    private lateinit var ratesContainer: LinearLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var cardHeader: MaterialCardView
    private lateinit var cardInfo: MaterialCardView
    private lateinit var statsRow: View
    private lateinit var sectionLabelRow: View
    private lateinit var tvTotalGames: TextView
    private lateinit var tvMaxWin: TextView
    private lateinit var tvBestReturn: TextView

    private val interpolator  = FastOutSlowInInterpolator()
    /**
     * Times in milliseconds. staggerDelay spaces the card starts, so the third card (index 2)
     * starts after 90 ms.
     */
    private val enterDuration = 240L
    private val staggerDelay  = 45L
    private val animDuration  = 200L
    private val cardViews     = ArrayList<View>()

    /**
     * Keyed by lowercased game name, so "Single Panna" from the server matches "single panna".
     * Both spellings ("panna" and "pana") and both "jodi" forms map to the same icon, and an
     * unknown name falls back to the single digit icon.
     */
    private val iconByName = mapOf(
        "single digit" to R.drawable.ic_singledigit,
        "jodi digit"   to R.drawable.ic_jodiplay,
        "jodi"         to R.drawable.ic_jodiplay,
        "single panna" to R.drawable.ic_singlepana,
        "single pana"  to R.drawable.ic_singlepana,
        "double panna" to R.drawable.ic_doublepana,
        "double pana"  to R.drawable.ic_doublepana,
        "triple panna" to R.drawable.ic_triplepana,
        "triple pana"  to R.drawable.ic_triplepana,
        "half sangam"  to R.drawable.ic_fullhalfsangam,
        "full sangam"  to R.drawable.ic_fullhalfsangam,
        "sp dp tp"     to R.drawable.ic_spdptp,
        "sp motor"     to R.drawable.ic_spmotor
    )

    /**
     * Uses the same keys as iconByName; a name not found here gets "Play and win big".
     */
    private val descriptionByName = mapOf(
        "single digit" to "Pick a single number (0-9)",
        "jodi digit"   to "Pick a two-digit number pair",
        "jodi"         to "Pick a two-digit number pair",
        "single panna" to "Pick a three-digit panna",
        "single pana"  to "Pick a three-digit panna",
        "double panna" to "Pick a double panna",
        "double pana"  to "Pick a double panna",
        "triple panna" to "Pick a triple panna (e.g. 111)",
        "triple pana"  to "Pick a triple panna (e.g. 111)",
        "half sangam"  to "Digit + Panna combination",
        "full sangam"  to "Panna + Panna combination",
        "sp dp tp"     to "SP, DP, TP combined play",
        "sp motor"     to "SP motor play"
    )

    /**
     * Picked by card index modulo 8, so the ninth card reuses the first background.
     */
    private val iconBackgrounds = listOf(
        R.drawable.rate_icon_bg_1,
        R.drawable.rate_icon_bg_2,
        R.drawable.rate_icon_bg_3,
        R.drawable.rate_icon_bg_4,
        R.drawable.rate_icon_bg_5,
        R.drawable.rate_icon_bg_6,
        R.drawable.rate_icon_bg_7,
        R.drawable.rate_icon_bg_8
    )

    /**
     * Runs the base refresh handling first, then re-fetches; the new render replaces the existing
     * cards.
     */
    override fun onSwipeRefresh() {
        super.onSwipeRefresh()
        fetchGameRates()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // White background behind the page
        findViewById<View>(R.id.pageMainScrollBackdrop)?.setBackgroundColor(Color.WHITE)

        // When contentContainer is present, its children are replaced by the inflated page layout.
        // Inflation does not attach to the parent, so addView attaches it explicitly.
        contentContainer?.apply {
            removeAllViews()
            val inner = LayoutInflater.from(this@GameRatesActivity).inflate(
                R.layout.activity_game_rates,
                this,
                false
            )
            addView(inner)

            ratesContainer   = inner.findViewById(R.id.ratesContainer)
            progressBar      = inner.findViewById(R.id.progressBar)
            cardHeader       = inner.findViewById(R.id.cardHeader)
            cardInfo         = inner.findViewById(R.id.cardInfo)
            statsRow         = inner.findViewById(R.id.statsRow)
            sectionLabelRow  = inner.findViewById(R.id.sectionLabelRow)
            tvTotalGames     = inner.findViewById(R.id.tvTotalGames)
            tvMaxWin         = inner.findViewById(R.id.tvMaxWin)
            tvBestReturn     = inner.findViewById(R.id.tvBestReturn)

            // Initial states
            cardHeader.alpha          = 0f ; cardHeader.translationY      = 16f
            // These views start hidden and shifted down so the posted animations can slide them up
            // to 0. cardInfo is only revealed later, by renderRates.
            statsRow.alpha            = 0f ; statsRow.translationY        = 12f
            sectionLabelRow.alpha     = 0f ; sectionLabelRow.translationY = 8f
            cardInfo.alpha            = 0f ; cardInfo.translationY        = 10f

            // Trigger header animation after layout
            inner.post {
                // Posted so the animations run once the view is attached; the three views start at
                // 0, 60 and 120 ms.
                cardHeader.animate().alpha(1f).translationY(0f)
                    .setDuration(enterDuration).setInterpolator(interpolator).start()
                statsRow.animate().alpha(1f).translationY(0f)
                    .setStartDelay(60).setDuration(enterDuration).setInterpolator(interpolator).start()
                sectionLabelRow.animate().alpha(1f).translationY(0f)
                    .setStartDelay(120).setDuration(enterDuration).setInterpolator(interpolator).start()
            }
        }

        // Called only after binding, because it sets progressBar visibility.
        fetchGameRates()
    }

    private fun renderRates(rateList: List<GameRateItem>) {
        // Clearing both the container and cardViews makes a second render replace the cards
        // instead of adding to them.
        ratesContainer.removeAllViews()
        cardViews.clear()

        // Update stats
        tvTotalGames.text = rateList.size.toString()

        // Tracks the largest win and the largest win/bet ratio. With an empty list both stay 0,
        // which shows "₹0" and "1:0".
        var maxWin = 0L
        var maxMultiplier = 0.0

        rateList.forEach { item ->
            // Parsed as Double like the cards below, so "95.5" counts and is not dropped.
            val winAmount = item.win.replace(",", "").toDoubleOrNull() ?: 0.0
            // A bet that fails to parse counts as 1, so the multiplier equals the win amount.
            val betAmount = item.bet.replace(",", "").toDoubleOrNull() ?: 1.0
            if (winAmount > maxWin) maxWin = winAmount.toLong()
            val m = winAmount / betAmount
            if (m > maxMultiplier) maxMultiplier = m
        }

        // Integer division truncates: 150000 shows "₹1L", 7000 shows "₹7K" and 950 stays "₹950".
        tvMaxWin.text = "₹${when {
            maxWin >= 100_000 -> "${maxWin / 100_000}L"
            maxWin >= 1_000   -> "${maxWin / 1_000}K"
            else              -> "$maxWin"
        }}"
        // For the fallback list, Full Sangam gives 100000 / 10 = 10000, shown as "1:10000".
        tvBestReturn.text = "1:${formatMultiplier(maxMultiplier)}"

        // Hide info card until the rate cards have animated in
        cardInfo.clearAnimation()
        // Reset on every render so the info card reappears only after the new cards.
        cardInfo.alpha = 0f
        cardInfo.translationY = 10f

        rateList.forEachIndexed { index, item ->
            val itemView = LayoutInflater.from(this)
                .inflate(R.layout.item_game_rate_card, ratesContainer, false)

            // Lookup uses the lowercased name to match the map keys.
            itemView.findViewById<ImageView>(R.id.ivGameIcon).setImageResource(
                iconByName[item.name.lowercase()] ?: R.drawable.ic_singledigit
            )

            // Set icon background
            itemView.findViewById<FrameLayout>(R.id.iconContainer)
                .setBackgroundResource(iconBackgrounds[index % iconBackgrounds.size])

            itemView.findViewById<TextView>(R.id.tvGameName).text = item.name

            // Set description
            itemView.findViewById<TextView>(R.id.tvGameDesc).apply {
                text = descriptionByName[item.name.lowercase()] ?: "Play and win big"
            }

            // Shows the raw strings as received, commas included.
            itemView.findViewById<TextView>(R.id.tvBetAmount).text = "₹${item.bet}"
            itemView.findViewById<TextView>(R.id.tvWinAmount).text  = "₹${item.win}"

            // Parsed the same way as the stats loop, so each card agrees with the best return. For
            // example, bet "10" with win "950" gives 95.0, shown "95x"; win "95" gives 9.5, shown
            // "9.5x".
            val betVal  = item.bet.replace(",", "").toDoubleOrNull() ?: 1.0
            val winVal  = item.win.replace(",", "").toDoubleOrNull() ?: 0.0
            val multiplier = winVal / betVal
            itemView.findViewById<TextView>(R.id.tvMultiplier).text = "${formatMultiplier(multiplier)}x"

            // Start invisible for stagger
            itemView.alpha = 0f
            // Matches the 10 px offset that the stagger animation removes.
            itemView.translationY = 10f

            ratesContainer.addView(itemView)
            cardViews.add(itemView)
        }

        // With no cards there is nothing to wait for, so the info card appears at once.
        if (cardViews.isEmpty()) {
            showInfoCard()
            return
        }

        // Stagger cards in
        cardViews.forEachIndexed { index, view ->
            view.animate()
                .alpha(1f).translationY(0f)
                .setStartDelay(index * staggerDelay)
                .setDuration(animDuration)
                .setInterpolator(interpolator)
                .start()
        }

        // Show info card after last card
        val infoDelay = (cardViews.size * staggerDelay) + 120L
        // The delay is card count times staggerDelay plus 120 ms. For the seven fallback cards
        // that is 7 × 45 + 120 = 435 ms, while the last card starts at 270 ms.
        cardInfo.postDelayed({ showInfoCard() }, infoDelay)
    }

    /**
     * Animates from whatever hidden state renderRates last set.
     */
    private fun showInfoCard() {
        cardInfo.animate()
            .alpha(1f).translationY(0f)
            .setDuration(220).setInterpolator(interpolator)
            .start()
    }

    private fun fetchGameRates() {
        progressBar.visibility = View.VISIBLE
        // The request runs on IO; every view change switches back to Main, because views may only
        // be touched on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = RetrofitClient.apiService.getGameRates(emptyMap())

                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                    // Needs both HTTP success and the body's success flag. A successful body
                    // without data renders an empty list rather than the fallback.
                    if (response.isSuccessful && response.body()?.success == true) {
                        renderRates(response.body()?.data?.rates ?: emptyList())
                    } else {
                        showToast("Failed to load game rates")
                        showFallbackRates()
                    }
                }
            } catch (e: Exception) {
                // Any exception from the call shows "Network error" and the same fallback list.
                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                    showToast("Network error")
                    showFallbackRates()
                }
            }
        }
    }

    /**
     * Fixed rates with a bet of 10; the names lowercase to keys in iconByName and
     * descriptionByName.
     */
    private fun showFallbackRates() {
        renderRates(
            listOf(
                GameRateItem("Single Digit",  "10", "95",       ""),
                GameRateItem("Jodi Digit",    "10", "950",      ""),
                GameRateItem("Single Panna",  "10", "1400",     ""),
                GameRateItem("Double Panna",  "10", "2800",     ""),
                GameRateItem("Triple Panna",  "10", "7000",     ""),
                GameRateItem("Half Sangam",   "10", "10000",    ""),
                GameRateItem("Full Sangam",   "10", "100000",   ""),
            )
        )
    }

    /**
     * Whole values print without decimals, others with one decimal in the US locale so the
     * separator is a dot: 95.0 gives "95", 9.5 gives "9.5" and 10/3 gives "3.3".
     */
    private fun formatMultiplier(m: Double): String =
        if (m == m.toLong().toDouble()) m.toLong().toString()
        else String.format(Locale.US, "%.1f", m)
}
