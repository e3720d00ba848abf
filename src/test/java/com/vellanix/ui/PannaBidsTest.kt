/*
 * Tests the panna bet screens that a main market's GamePlay tiles open: single, double and triple
 * panna, both bulk screens, SP DP TP, both motor screens and group pana. Before each test the
 * market's open time is set an hour ahead, so it takes bids, and bids default to the open session;
 * after each test the backend is reset. Every test fills screens and compares placed(), the api's
 * record as sorted strings, with an expected list, most of them built with bids, panasOf and
 * panaForm. Balances start at 50 plus the amount given to fundedUser.
 */
package com.vellanix.ui

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.vellanix.R
import com.vellanix.TestBackend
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** The panna bet jobs of a main market (issue: panna, bulk, SP DP TP, motor and group bids), through GamePlay's tiles. */
@RunWith(RobolectricTestRunner::class)
class PannaBidsTest {
    companion object {
        @BeforeClass @JvmStatic fun startBackend() { TestBackend.stub }
    }

    private val market = "Royal Evening"

    @Before fun openTheMarket() {
        val now = TestBackend.daytime().toLocalTime().withSecond(0).withNano(0)
        TestBackend.stub.setMarketTimes(market, now.plusHours(1), now.plusHours(2))
    }

    @After fun reset() = TestBackend.reset()

    /** The screen that GamePlay's [tile] starts for the market. */
    private fun <T : Activity> betScreen(tile: Int, type: Class<T>): T = gamePlay(market).openStarted(tile, type)

    /** Clicks SUBMIT and returns what the screen answers: its toast once it closes, or its notice sheet's message. */
    private fun Activity.submitBids(): String {
        // Cleared so that only a toast from this submit can be returned.
        ShadowToast.reset()
        click(R.id.btnSubmit)
        // Either the screen finishes on success or a dialog such as the fair-play notice shows,
        // and whichever comes first is answered.
        waitUntil("the answer to SUBMIT") { isFinishing || ShadowDialog.getLatestDialog()?.isShowing == true }
        return if (isFinishing) ShadowToast.getTextOfLatestToast() else ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvFpMessage).text.toString()
    }

    /** The stand-in's record of [mobile]'s bids today, as "type session pana amount", sorted. */
    private fun placed(mobile: String): List<String> = runBlocking { RetrofitClient.apiService.getBidHistory(mapOf("mobile" to mobile)) }
        .body()!!.data!!.bids.orEmpty().onEach { assertEquals(market, it.game) }
        .map { "${it.gameType} ${it.session} ${it.digits!!.openPanna ?: it.digits!!.closePanna} ${it.amount}" }.sorted()

    /** The panas of [digit] with [distinct] different digits, written as results are (ascending, 0 counted as 10). */
    private fun panasOf(digit: Int, distinct: Int) = (0..999).map { "%03d".format(it) }
        .filter { it.toSet().size == distinct && it.sumOf { c -> c - '0' } % 10 == digit }.map(::panaForm).distinct()

    /**
     * Orders the digits ascending with 0 counted as the largest, so 019 becomes 190, 003 becomes
     * 300 and 121 becomes 112. panasOf uses it so permutations such as 128 and 821 collapse to one
     * entry, whose digit sum 11 gives digit 1.
     */
    private fun panaForm(p: String) = p.toList().sortedBy { if (it == '0') 10 else it - '0' }.joinToString("")

    /**
     * Makes one expected record per pana, in placed()'s form.
     */
    private fun bids(type: String, session: String, points: Int, panas: List<String>) = panas.map { "$type $session $it $points" }

    /** Types [typed] into the pana field, picks the suggestion [pick] if given, enters [points] and adds the bid. */
    private fun PannaActivity.add(typed: String, points: Int, pick: String? = null) {
        // The bid count is read before adding, so the wait below can tell when this bid has
        // landed.
        val count = text(R.id.tvTotalBids).toInt()
        type(R.id.etPana, typed)
        if (pick != null) {
            val list = findViewById<RecyclerView>(R.id.rvSuggestions)
            // Waits until at least one suggestion row is laid out before searching for pick. first
            // throws if pick is not among the rows.
            waitUntil("the suggestion $pick") { (0 until list.adapter!!.itemCount).any { list.findViewHolderForAdapterPosition(it) != null } }
            (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
                .first { it.findViewById<TextView>(R.id.tvPana).text == pick }.performClick()
            // Picking a suggestion fills the pana field with the full pana.
            assertEquals(pick, text(R.id.etPana))
        }
        type(R.id.etPoints, "$points")
        click(R.id.btnAdd)
        waitUntil("the bid on $typed") { text(R.id.tvTotalBids) == "${count + 1}" }
    }

    @Test
    fun singleDoubleAndTriplePannaBidsReachTheStandIn() {
        // fundedUser(200) gives 250, and the bids below total 10 + 20 + 10 + 10 + 10 + 10 = 70,
        // leaving 180.
        val mobile = fundedUser(200)
        // Single: a suggestion picked after typing its start, and digits typed in any order.
        betScreen(R.id.btnSinglePanna, PannaActivity::class.java).apply {
            add("12", 10, pick = "128")
            add("019", 20)
            assertEquals("30", text(R.id.tvTotalPoints))
            assertEquals("Bids placed successfully!", submitBids())
        }
        betScreen(R.id.btnDoublePanna, PannaActivity::class.java).apply {
            add("121", 10)
            add("003", 10)
            assertEquals("Bids placed successfully!", submitBids())
        }
        // Triple: one pana a session (its fair-play cover is one number), the second one in the Close session.
        betScreen(R.id.btnTriplePanna, PannaActivity::class.java).apply {
            add("777", 10)
            click(R.id.sessionPillContainer)
            // Picks the popup item that turns the session pill to CLOSE, so 888 is placed in the
            // close session.
            ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(2, 0)
            assertEquals("CLOSE", text(R.id.tvSessionPill))
            add("888", 10)
            assertEquals("Bids placed successfully!", submitBids())
        }
        assertEquals((bids("Single Panna", "open", 10, listOf("128")) + bids("Single Panna", "open", 20, listOf("190")) +
            bids("Double Panna", "open", 10, listOf("112", "300")) + bids("Triple Panna", "open", 10, listOf("777")) +
            bids("Triple Panna", "close", 10, listOf("888"))).sorted(), placed(mobile))
        assertEquals(250.0 - 70, balanceOf(mobile), 0.001)
    }

    @Test
    fun pannaScreensRefuseAPanaOfAnotherType() {
        val mobile = signedInUser()
        // Each tile gets panas of another kind. Single gets a double, a triple and a two-digit
        // entry; double gets a single and a triple; triple gets a single and a double.
        for ((tile, wrong) in listOf(R.id.btnSinglePanna to listOf("112", "555", "12"), R.id.btnDoublePanna to listOf("123", "555"),
            R.id.btnTriplePanna to listOf("123", "112"))) {
            val screen = betScreen(tile, PannaActivity::class.java)
            for (pana in wrong) {
                screen.type(R.id.etPana, pana)
                // The no-valid-pana label is checked only for full three-digit entries.
                if (pana.length == 3) assertEquals("No valid pana found starting with '$pana'", screen.text(R.id.tvSuggestionsLabel))
                screen.type(R.id.etPoints, "10")
                screen.click(R.id.btnAdd)
                // The pana is the assert message, so a failure names the entry.
                assertEquals(pana, "Invalid pana for this game", ShadowToast.getTextOfLatestToast())
                assertEquals("0", screen.text(R.id.tvTotalBids))
            }
            // With nothing added, SUBMIT is refused by toast.
            screen.click(R.id.btnSubmit)
            assertEquals("Please add at least one bid", ShadowToast.getTextOfLatestToast())
            if (tile == R.id.btnTriplePanna) {
                // Two triple panas in one session are over the fair-play cover of one number.
                screen.add("777", 10)
                screen.add("888", 10)
                val notice = screen.submitBids()
                // Only the start of the notice is checked.
                assertTrue(notice, notice.startsWith("Fair-play limit: at most 1 / 10 Triple Panna numbers for the OPEN session."))
            }
        }
        // Nothing from any screen reached the server, and the balance stays at the 50 a signed-in
        // user starts with.
        assertEquals(emptyList<String>(), placed(mobile))
        assertEquals(50.0, balanceOf(mobile), 0.001)
    }

    @Test
    fun singlePanaBulkBidsEveryPanaOfTheTappedDigits() {
        val mobile = fundedUser(300)
        betScreen(R.id.btnSinglePannaBulk, SinglePanaBulkActivity::class.java).apply {
            click(R.id.btnDigit1)
            click(R.id.btnDigit2)
            click(R.id.btnDigit3)
            click(R.id.btnDigit3) // tapped again: its panas leave the list
            assertEquals("1, 2", text(R.id.tvSelectedDigits))
            type(R.id.etPoints, "10")
            // Digits 1 and 2 stay selected, with 12 single panas each, so 24 panas at 10 points
            // cost 240 and leave 110 of 350.
            assertEquals("24 Panas x ₹10 = ₹240", text(R.id.tvTotalPreview))
            assertEquals("24 bids placed successfully!", submitBids())
        }
        assertEquals(bids("Single Panna", "open", 10, panasOf(1, 3) + panasOf(2, 3)).sorted(), placed(mobile))
        assertEquals(350.0 - 240, balanceOf(mobile), 0.001)
    }

    @Test
    fun doublePanaBulkBidsEveryDoublePanaOfTheTappedDigit() {
        val mobile = fundedUser(100)
        // The expected panas are computed, so the preview and the toast are checked against their
        // count, not a fixed number.
        val panas = panasOf(0, 2)
        betScreen(R.id.btnDoublePannaBulk, DoublePanaBulkActivity::class.java).apply {
            click(R.id.btnDigit0)
            type(R.id.etPoints, "10")
            assertEquals("${panas.size} Panas x ₹10 = ₹${panas.size * 10}", text(R.id.tvTotalPreview))
            assertEquals("${panas.size} bids placed successfully!", submitBids())
        }
        assertEquals(bids("Double Panna", "open", 10, panas).sorted(), placed(mobile))
        assertEquals(150.0 - panas.size * 10, balanceOf(mobile), 0.001)
    }

    @Test
    fun spDpTpBidsTheFetchedPanasOfADigitEachAtItsOwnType() {
        val mobile = fundedUser(300)
        betScreen(R.id.btnSPDPTP, SPDPTPActivity::class.java).apply {
            type(R.id.etDigit, "5")
            click(R.id.btnFetch)
            type(R.id.etPoints, "10")
            // Digit 5 has 12 single panas, 9 double panas and the triple 555. That makes 22 bids
            // and 220 points, leaving 130 of 350.
            assertEquals("22", text(R.id.tvTotalBids))
            assertEquals("22 bids placed successfully!", submitBids())
        }
        assertEquals((bids("Single Panna", "open", 10, panasOf(5, 3)) + bids("Double Panna", "open", 10, panasOf(5, 2)) +
            bids("Triple Panna", "open", 10, listOf("555"))).sorted(), placed(mobile))
        assertEquals(350.0 - 220, balanceOf(mobile), 0.001)
    }

    @Test
    fun spAndDpMotorBidTheSelectedPanasOfTheTypedDigits() {
        val mobile = fundedUser(200)
        // SP Motor: the single panas of 1, 2, 3 and 0, one chip unticked; DP Motor: the double panas of the same digits.
        for ((tile, label, unticked) in listOf(Triple(R.id.btnSPMotor, "4 Valid Single Panas Found (tap to select):", "230"),
            Triple(R.id.btnDPMotor, "12 Valid Double Panas Found (tap to select):", ""))) {
            betScreen(tile, MotorActivity::class.java).apply {
                type(R.id.etDigits, "1230")
                // The digits 1, 2, 3 and 0 give four single panas (123, 120, 130 and 230 in result
                // form) and twelve double panas, three for each repeated digit.
                assertEquals(label, text(R.id.tvGeneratedLabel))
                val chips = findViewById<ChipGroup>(R.id.chipGroupPanas)
                (0 until chips.childCount).map { chips.getChildAt(it) as Chip }.filter { it.text == unticked }.forEach { it.performClick() }
                type(R.id.etPoints, "10")
                click(R.id.btnAddAll)
                assertEquals(if (unticked == "") "12" else "3", text(R.id.tvTotalBids))
                assertEquals("Bids placed successfully!", submitBids())
            }
        }
        // Each digit doubled and joined by each of the other three, put in result form, gives the
        // 12 double panas.
        val double = listOf("1", "2", "3", "0").flatMap { x -> listOf("1", "2", "3", "0").filter { it != x }.map { panaForm(x + x + it) } }
        assertEquals((bids("Single Panna", "open", 10, listOf("123", "120", "130")) + bids("Double Panna", "open", 10, double)).sorted(), placed(mobile))
        // 3 + 12 bids at 10 points cost 150, leaving 100 of 250.
        assertEquals(250.0 - 150, balanceOf(mobile), 0.001)
    }

    @Test @Config(qualifiers = "w411dp-h891dp") // a phone's height: on Robolectric's 470dp default the grid gets none
    fun groupPanaBidsTheSelectedCells() {
        val mobile = fundedUser(100)
        lateinit var cells: List<String>
        betScreen(R.id.btnGroupPana, GroupPanaActivity::class.java).apply {
            // Switches the grid to double panas before any cell is read.
            click(R.id.btnTypeDP)
            val grid = findViewById<RecyclerView>(R.id.rvPanaGrid)
            // Waits until the third cell is laid out, which needs the taller screen set in the
            // annotation.
            waitUntil("the pana grid") { grid.findViewHolderForAdapterPosition(2) != null }
            val views = (0..2).map { grid.findViewHolderForAdapterPosition(it)!!.itemView }
            views.forEach { it.performClick() }
            views[1].performClick() // tapped again: unselected
            // The cells' own texts become the expected panas, so the test does not rely on fixed
            // grid contents.
            cells = listOf(views[0], views[2]).map { it.findViewById<TextView>(R.id.tvPanaNumber).text.toString() }
            assertEquals("2 selected", text(R.id.tvSelectedCount))
            type(R.id.etPoints, "25")
            assertEquals("2 bids placed successfully!", submitBids())
        }
        assertEquals(bids("Double Panna", "open", 25, cells).sorted(), placed(mobile))
        // Two cells at 25 points cost 50 of 150.
        assertEquals(150.0 - 50, balanceOf(mobile), 0.001)
    }
}
