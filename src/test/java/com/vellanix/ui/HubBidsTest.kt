/*
 * Tests the starline and gali disawar hubs as Home's buttons open them: their slot rows, bids
 * placed on a slot, and the bid-history section each hub opens. Before each test the clock is read
 * from TestBackend.daytime(), cut to the minute, and one slot of each hub is set an hour ahead so
 * it takes bids. After each test the backend is reset. Expected rows come from servedGames,
 * recorded bids from the api's bid history and balances from balanceOf.
 */
package com.vellanix.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vellanix.R
import com.vellanix.TestBackend
import com.vellanix.network.Game
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The starline and gali disawar hubs (issue: their slots, bids on an open slot, their bid history), as Home opens them. */
@RunWith(RobolectricTestRunner::class)
class HubBidsTest {
    companion object {
        @BeforeClass @JvmStatic fun startBackend() { TestBackend.stub }
    }

    private val starline = "Starline 03:00 PM"
    private val gali = "East Desawar"
    private lateinit var now: LocalTime

    @Before fun openTheSlots() {
        // Seconds and nanos are cut so now compares at the minute precision of the slots' hh:mm
        // times.
        now = TestBackend.daytime().toLocalTime().withSecond(0).withNano(0)
        // Open and close are both set to now plus one hour. The slot is still ahead, so it counts
        // as open unless its result is out.
        TestBackend.stub.setMarketTimes(starline, now.plusHours(1), now.plusHours(1))
        TestBackend.stub.setMarketTimes(gali, now.plusHours(1), now.plusHours(1))
    }

    @After fun reset() = TestBackend.reset()

    /** A slot closes at its time or once its result is out. */
    private fun closed(game: Game, resultOut: Boolean) =
        resultOut || !LocalTime.parse(game.openTime, DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)).isAfter(now)

    /** The hub's slot rows once the stand-in's [count] slots replace the placeholders. */
    private fun Activity.slots(list: Int, count: Int): List<View> {
        val rows = findViewById<RecyclerView>(list)
        // A row counts only when the last position's view has a play button. Until then the
        // adapter can report the right count while still showing placeholder views.
        waitUntil("the slots") { rows.adapter!!.itemCount == count && rows.findViewHolderForAdapterPosition(count - 1)?.itemView?.findViewById<View>(R.id.btnPlayGame) != null }
        return (0 until count).map { rows.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun Activity.submitBids() {
        // Cleared first, so an earlier success toast cannot satisfy the wait.
        ShadowToast.reset()
        click(R.id.btnSubmit)
        waitUntil("the bids placed") { ShadowToast.getTextOfLatestToast() == "Bids placed successfully!" }
        // A successful submit also closes the bet screen.
        assertTrue(isFinishing)
    }

    /** The stand-in's record of [mobile]'s bids on [game] today, as "type session number amount", sorted. */
    private fun placed(mobile: String, game: String): List<String> = runBlocking { RetrofitClient.apiService.getBidHistory(mapOf("mobile" to mobile)) }
        .body()!!.data!!.bids.orEmpty().onEach { assertEquals(game, it.game) }
        .map { b -> b.digits!!.let { "${b.gameType} ${b.session} ${it.openPanna ?: it.closePanna ?: it.openDigit ?: it.closeDigit} ${b.amount}" } }.sorted()

    /** Clicks the hub's bid-history button and opens the section it starts: [section], titled [title]. Returns its rows' digits. */
    private fun Activity.bidHistory(button: Int, section: String, title: String, count: Int): List<String> {
        click(button)
        // The click must start WinningActivity with the section as an extra, and the test then
        // opens it with that intent.
        val next = startedBy(this)
        assertEquals(WinningActivity::class.java.name, next.component!!.className)
        assertEquals(section, next.getStringExtra("extra_initial_section"))
        val page = open(WinningActivity::class.java, next)
        assertEquals(title, page.findViewById<TextView>(R.id.tvSectionTitle).text.toString())
        val list = page.findViewById<LinearLayout>(R.id.listContainer)
        // Waits for exactly count rows, then returns their digit texts sorted, so the order shown
        // does not matter.
        waitUntil("the section's bids") { list.childCount == count }
        return (0 until count).map { list.getChildAt(it).text(R.id.tvDigits) }.sorted()
    }

    @Test
    fun starlineHubListsItsSlotsTakesPannaBidsOnAnOpenSlotAndShowsThemInItsBidHistory() {
        // fundedUser(100) leaves 150 on the account, the base of the balance check below.
        val mobile = fundedUser(100)
        // Home's Starline button opens the hub with no extras.
        val hub = open(MainStarlineActivity::class.java, Intent(app, MainStarlineActivity::class.java))
        val games = servedGames("starline")
        val slots = hub.slots(R.id.rvStarlineGames, games.size)
        // In the stand-in's order (by time), each with its result and state.
        assertEquals(games.map { it.openTime }, slots.map { it.text(R.id.tvSlotTime) })
        // The result cell is open panna, a dash and open digit, with stars while either is
        // unknown, as in 137-1 or ***-*.
        assertEquals(games.map { "${it.result?.openPanna ?: "***"}-${it.result?.openDigit ?: "*"}" }, slots.map { it.text(R.id.tvSlotResult) })
        // With now at 10:30, a slot at 10:30 AM is not after now and shows MARKET CLOSED. One at
        // 11:30 AM with no result shows RUNNING FOR TODAY.
        assertEquals(games.map { if (closed(it, it.result?.openDigit != null)) "MARKET CLOSED" else "RUNNING FOR TODAY" },
            slots.map { it.text(R.id.tvSlotStatus) })

        slots[games.indexOfFirst { it.gameName == starline }].findViewById<View>(R.id.btnPlayGame).performClick()
        val playIntent = startedBy(hub)
        assertTrue(playIntent.getBooleanExtra("is_starline", false))
        // From the starline GamePlay, Single Panna opens the panna screen. Two panas are added at
        // 10 points each, with the count waited to 1 and then 2.
        open(GamePlayActivity::class.java, playIntent).openStarted(R.id.btnSinglePanna, PannaActivity::class.java).apply {
            for ((pana, bids) in listOf("137" to "1", "246" to "2")) {
                type(R.id.etPana, pana)
                type(R.id.etPoints, "10")
                click(R.id.btnAdd)
                waitUntil("the bid on $pana") { findViewById<TextView>(R.id.tvTotalBids).text.toString() == bids }
            }
            submitBids()
        }
        assertEquals(listOf("Single Panna open 137 10", "Single Panna open 246 10"), placed(mobile, starline))
        // Two bids of 10 take 20 from 150.
        assertEquals(150.0 - 20, balanceOf(mobile), 0.001)
        assertEquals(listOf("Panna: 137", "Panna: 246"), hub.bidHistory(R.id.btnStarlineBidHistory, "STARLINE_BID", "Starline Bid History", 2))
    }

    @Test
    fun galiHubListsItsSlotsTakesLeftRightAndJodiBidsAndShowsThemInItsBidHistory() {
        val mobile = fundedUser(100)
        // Home's Jackpot button opens the hub with no extras.
        val hub = open(MainGaliDisawarActivity::class.java, Intent(app, MainGaliDisawarActivity::class.java))
        val games = servedGames("galidesawar")
        val slots = hub.slots(R.id.rvGaliGames, games.size)
        // Today's result is the served one (the hub's own by-date lookup uses the India date, which may differ here).
        val today = games.map { g -> g.result?.takeIf { it.openDigit != null && it.closeDigit != null }?.let { it.openDigit + it.closeDigit } ?: "XX" }
        assertEquals(games.map { it.gameName }, slots.map { it.text(R.id.tvGameName) })
        assertEquals(games.map { "Opens at ${it.openTime}" }, slots.map { it.text(R.id.tvGaliOpenTime) })
        assertEquals(today, slots.map { it.text(R.id.tvSlotResultToday) })
        // Status uses the same rule as the starline hub, with a result counted as out whenever
        // today's cell is not XX.
        assertEquals(games.indices.map { if (closed(games[it], today[it] != "XX")) "Closed" else "Open" }, slots.map { it.text(R.id.tvSlotStatus) })

        slots[games.indexOfFirst { it.gameName == gali }].findViewById<View>(R.id.btnPlayGame).performClick()
        val playIntent = startedBy(hub)
        assertTrue(playIntent.getBooleanExtra("is_gali_disawar", false))
        val play = open(GamePlayActivity::class.java, playIntent)
        // Left Digit and Right Digit: the amounts typed against the digits.
        for ((tile, amounts) in listOf(R.id.btnSingleDigit to mapOf(R.id.etAmount3 to "10", R.id.etAmount7 to "20"),
            R.id.btnSingleDigitBulk to mapOf(R.id.etAmount0 to "10", R.id.etAmount5 to "10"))) {
            play.openStarted(tile, SingleDigitActivity::class.java).apply {
                amounts.forEach { (field, points) -> type(field, points) }
                submitBids()
            }
        }
        play.openStarted(R.id.btnJodi, JodiActivity::class.java).apply {
            // A jodi typed as 7 is recorded and shown as 07.
            for ((jodi, bids) in listOf("45" to "1", "7" to "2")) {
                type(R.id.etJodi, jodi)
                type(R.id.etPoints, "10")
                click(R.id.btnAdd)
                waitUntil("the jodi $jodi") { findViewById<TextView>(R.id.tvTotalBids).text.toString() == bids }
            }
            submitBids()
        }
        assertEquals(listOf("Jodi open 07 10", "Jodi open 45 10", "Left Digit open 3 10", "Left Digit open 7 20",
            "Right Digit close 0 10", "Right Digit close 5 10"), placed(mobile, gali))
        // 10 + 20 + 10 + 10 on digits and 10 + 10 on jodis make 70, leaving 80 of 150.
        assertEquals(150.0 - 70, balanceOf(mobile), 0.001)
        // These rows read Digits: where starline's read Panna:. They are sorted as strings, so 07
        // comes before 3.
        assertEquals(listOf("Digits: 0", "Digits: 07", "Digits: 3", "Digits: 45", "Digits: 5", "Digits: 7"),
            hub.bidHistory(R.id.btnGaliBidHistory, "GALI_DISAWAR_BID", "Gali Disawar Bid History", 6))
    }
}
