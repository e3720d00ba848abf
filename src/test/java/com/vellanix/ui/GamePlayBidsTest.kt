package com.vellanix.ui

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vellanix.R
import com.vellanix.TestBackend
import com.vellanix.network.BidBatchApi
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalTime

/** The bet jobs of the main markets: GamePlay's tiles, the bet screens and the rules they keep. */
@RunWith(RobolectricTestRunner::class)
class GamePlayBidsTest {
    companion object {
        @BeforeClass @JvmStatic fun startBackend() { TestBackend.stub }
    }

    private val market = "Royal Evening"
    /**
     * The shifted wall time from daytime(); the tests set every market time relative to it.
     */
    private lateinit var now: LocalTime

    @Before fun daytime() {
        now = TestBackend.daytime().toLocalTime()
        // For example, a now of 10:37 gives an open time of 11:37 and a close time of 12:37, so
        // the open session is still running.
        TestBackend.stub.setMarketTimes(market, now.plusHours(1), now.plusHours(2))
    }

    @After fun reset() = TestBackend.reset()

    /** The bet screen that GamePlay's [tile] starts. */
    private fun <T : Activity> betScreen(tile: Int, type: Class<T>, closeOnly: Boolean = false, name: String = market): T =
        gamePlay(name, closeOnly).openStarted(tile, type)

    private fun waitForToast(text: String) = waitUntil("the toast '$text'") { ShadowToast.getTextOfLatestToast() == text }

    /** Clicks SUBMIT and waits for the screen's message [placed]. */
    private fun Activity.submit(placed: String) {
        // Cleared first so that a toast left by an earlier step cannot satisfy the wait.
        ShadowToast.reset()
        click(R.id.btnSubmit)
        waitForToast(placed)
    }

    /** Waits for the screen's balance so that its own balance check passes. */
    private fun Activity.waitForBalance(shown: String = "₹50.00") = waitUntil("the balance $shown") { text(R.id.tvWalletBalance) == shown }

    /** The message of the fair-play notice the screen shows (waiting for it), which it then closes. */
    private fun notice(): String {
        var sheet: Dialog? = null
        // Matches only a showing dialog that has tvFpMessage, and keeps that dialog in sheet
        // through also.
        waitUntil("the notice") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.tvFpMessage) != null }.also { sheet = it } != null }
        // Dismissing it means a later notice() call cannot find this same sheet still showing.
        return sheet!!.findViewById<TextView>(R.id.tvFpMessage).text.toString().also { sheet!!.dismiss() }
    }

    /** Today's bids the stand-in holds for [mobile], as "type/session/open digit/close digit/open panna/close panna/amount". */
    private fun placed(mobile: String): List<String> = runBlocking {
        // A response with no data gives an empty list, and a digit the bid lacks prints as null.
        // So an open Single Digit bid on 3 for 10 reads Single Digit/open/3/null/null/null/10, and
        // sorting makes the order of submission irrelevant.
        RetrofitClient.apiService.getBidHistory(mapOf("mobile" to mobile)).body()!!.data?.bids.orEmpty().map {
            val d = it.digits!!
            listOf(it.gameType, it.session, d.openDigit, d.closeDigit, d.openPanna, d.closePanna, it.amount).joinToString("/")
        }.sorted()
    }

    @Test
    fun everyTileOpensItsBetScreenWithTheMarketAndItsGameType() {
        val play = gamePlay(market)
        val game = play.intent
        // Each expected value is the started class's simple name, its game_type extra and its
        // gtype extra, joined by spaces.
        val tiles = linkedMapOf(
            R.id.btnSingleDigit to "SingleDigitActivity Single Digit 1", R.id.btnSingleDigitBulk to "SingleDigitBulkActivity Single Digit Bulk 1",
            R.id.btnJodi to "JodiActivity Jodi 2", R.id.btnJodiBulk to "JodiBulkActivity Jodi Bulk 2",
            R.id.btnSinglePanna to "PannaActivity Single Panna 3", R.id.btnSinglePannaBulk to "SinglePanaBulkActivity Single Pana Bulk 3",
            R.id.btnDoublePanna to "PannaActivity Double Panna 4", R.id.btnDoublePannaBulk to "DoublePanaBulkActivity Double Pana Bulk 4",
            R.id.btnTriplePanna to "PannaActivity Triple Panna 5", R.id.btnSPDPTP to "SPDPTPActivity SP DP TP 3",
            R.id.btnSPMotor to "MotorActivity SP Motor 3", R.id.btnDPMotor to "MotorActivity DP Motor 4",
            R.id.btnHalfSangam to "HalfSangamActivity Half Sangam 6", R.id.btnFullSangam to "FullSangamActivity Full Sangam 7",
            R.id.btnGroupJodi to "GroupJodiActivity Group Jodi 2", R.id.btnGroupPana to "GroupPanaActivity Group Pana 3")
        for ((tile, screen) in tiles) {
            play.click(tile)
            val next = startedBy(play)
            assertEquals(screen, "${next.component!!.className.substringAfterLast('.')} ${next.getStringExtra("game_type")} ${next.getIntExtra("gtype", 0)}")
            // Each tile must pass the market's name and times through unchanged from GamePlay's
            // own intent.
            for (extra in listOf("game_name", "open_time", "close_time")) assertEquals(screen, game.getStringExtra(extra), next.getStringExtra(extra))
            // The two defaults differ (0 and -1), so a game_id missing from both intents fails
            // instead of matching.
            assertEquals(game.getIntExtra("game_id", 0), next.getIntExtra("game_id", -1))
            // The default is true, so a missing close_session_only extra fails just as a true one
            // would.
            assertFalse(next.getBooleanExtra("close_session_only", true))
        }
    }

    @Test
    fun withOnlyTheCloseSessionLeftTheTilesWithoutOneRefuse() {
        // At 10:37 this gives an open time of 09:37 and a close time of 11:37, so only the close
        // session is left.
        TestBackend.stub.setMarketTimes(market, now.minusHours(1), now.plusHours(1))
        val play = gamePlay(market, closeOnly = true)
        for ((tile, type) in listOf(R.id.btnJodi to "Jodi", R.id.btnJodiBulk to "Jodi Bulk", R.id.btnFullSangam to "Full Sangam", R.id.btnGroupJodi to "Group Jodi")) {
            play.click(tile)
            // The refusal is a toast naming the game type and the market, and no screen starts.
            assertEquals("$type is closed for $market", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(play).nextStartedActivity)
        }
        play.click(R.id.btnSingleDigit)
        // Single Digit still opens, with its session pill already on CLOSE.
        assertEquals("CLOSE", open(SingleDigitActivity::class.java, startedBy(play)).text(R.id.tvSessionPill))
    }

    @Test
    fun singleDigitPlacesTheDigitsGivenPoints() {
        val mobile = signedInUser()
        val screen = betScreen(R.id.btnSingleDigit, SingleDigitActivity::class.java)
        screen.type(R.id.etAmount3, "10")
        screen.type(R.id.etAmount7, "20")
        screen.submit("Bids placed successfully!")
        assertEquals(listOf("Single Digit/open/3/null/null/null/10", "Single Digit/open/7/null/null/null/20"), placed(mobile))
        // 10 and 20 spent from 50 leave 20.
        assertEquals(20.0, balanceOf(mobile), 0.001)
    }

    @Test
    fun singleDigitBulkPlacesThePickedDigitsAtOnePointsValue() {
        val mobile = signedInUser()
        val screen = betScreen(R.id.btnSingleDigitBulk, SingleDigitBulkActivity::class.java)
        screen.click(R.id.btnDigit2)
        screen.click(R.id.btnDigit5)
        screen.type(R.id.etPoints, "15")
        // Two digits at 15 points each make a total of 30.
        assertEquals("30", screen.text(R.id.tvTotalPoints))
        screen.submit("Bids placed successfully!")
        assertEquals(listOf("Single Digit/open/2/null/null/null/15", "Single Digit/open/5/null/null/null/15"), placed(mobile))
        assertEquals(20.0, balanceOf(mobile), 0.001)
    }

    @Test
    fun jodiPlacesTheAddedJodis() {
        val mobile = signedInUser()
        val screen = betScreen(R.id.btnJodi, JodiActivity::class.java)
        // The jodi 7 is stored as 07, as the expected bids show; 10 and 25 spent from 50 leave 15.
        for ((jodi, points) in listOf("45" to "10", "7" to "25")) {
            screen.type(R.id.etJodi, jodi)
            screen.type(R.id.etPoints, points)
            screen.click(R.id.btnAdd)
            waitForToast("Bid added!")
            // Reset after each add so that the next add must raise its own toast.
            ShadowToast.reset()
        }
        assertEquals("2", screen.text(R.id.tvTotalBids))
        screen.submit("Bids placed successfully!")
        assertEquals(listOf("Jodi/open/07/null/null/null/25", "Jodi/open/45/null/null/null/10"), placed(mobile))
        assertEquals(15.0, balanceOf(mobile), 0.001)
    }

    @Test
    fun jodiBulkPlacesTheTypedJodisAtOnePointsValue() {
        val mobile = signedInUser()
        val screen = betScreen(R.id.btnJodiBulk, JodiBulkActivity::class.java)
        screen.type(R.id.etJodi, "12")
        // Both entries go into the same field and count as two jodis, as the total of 2 shows; 2 ×
        // 20 spent from 50 leaves 10.
        screen.type(R.id.etJodi, "90")
        screen.type(R.id.etPoints, "20")
        assertEquals("2", screen.text(R.id.tvTotalBids))
        screen.submit("2 bids placed successfully!")
        assertEquals(listOf("Jodi/open/12/null/null/null/20", "Jodi/open/90/null/null/null/20"), placed(mobile))
        assertEquals(10.0, balanceOf(mobile), 0.001)
    }

    @Test
    fun groupJodiPlacesTheSelectedCells() {
        val mobile = signedInUser()
        val screen = betScreen(R.id.btnGroupJodi, GroupJodiActivity::class.java)
        val grid = screen.findViewById<RecyclerView>(R.id.rvJodiGrid)
        // Holders exist only after layout; waiting for position 5, the highest one clicked, before
        // clicking.
        waitUntil("the jodi grid") { grid.findViewHolderForAdapterPosition(5) != null }
        // Clicked out of order, positions 1, 5 and 3 become jodis 01, 05 and 03, which placed()
        // returns sorted.
        for (cell in listOf(1, 5, 3)) grid.findViewHolderForAdapterPosition(cell)!!.itemView.performClick()
        screen.type(R.id.etPoints, "10")
        assertEquals("3 Jodis x ₹10 = ₹30", screen.text(R.id.tvTotalPreview))
        screen.submit("3 bids placed successfully!")
        assertEquals(listOf("Jodi/open/01/null/null/null/10", "Jodi/open/03/null/null/null/10", "Jodi/open/05/null/null/null/10"), placed(mobile))
        assertEquals(20.0, balanceOf(mobile), 0.001)
    }

    @Test
    fun halfSangamPlacesAnOpenFormAndACloseFormBid() {
        val mobile = signedInUser()
        val screen = betScreen(R.id.btnHalfSangam, HalfSangamActivity::class.java)
        screen.type(R.id.etOpenDigit, "4")
        screen.type(R.id.etClosePanna, "128")
        screen.type(R.id.etOpenPoints, "10")
        screen.click(R.id.btnAddOpenBid)
        // Tapping the session pill shows the close-session card used for the second bid.
        screen.click(R.id.sessionPillContainer)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cardCloseSession).visibility)
        screen.type(R.id.etOpenPanna, "370")
        screen.type(R.id.etCloseDigit, "9")
        screen.type(R.id.etClosePoints, "20")
        // The open form pairs open digit 4 with close panna 128, and the close form pairs open
        // panna 370 with close digit 9; 10 and 20 spent leave 20.
        screen.click(R.id.btnAddCloseBid)
        screen.waitForBalance()
        screen.submit("All 2 bids placed successfully!")
        assertEquals(listOf("Half Sangam/close/null/9/370/null/20", "Half Sangam/open/4/null/null/128/10"), placed(mobile))
        assertEquals(20.0, balanceOf(mobile), 0.001)
    }

    @Test
    fun halfSangamKeepsTheCloseSessionOpenPastTheOpenTime() {
        // Switched to Close before the open time: the screen stays once it passes.
        TestBackend.stub.setMarketTimes(market, now.plusMinutes(2), now.plusHours(1))
        val screen = betScreen(R.id.btnHalfSangam, HalfSangamActivity::class.java)
        screen.click(R.id.sessionPillContainer)
        assertEquals("CLOSE", screen.text(R.id.tvSessionPill))
        // Runs the looper for 125 seconds, so the open time passes while the screen is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125))
        // Already on Close, the screen stays open instead of finishing.
        assertFalse(screen.isFinishing)
        // Opened with only the close session left, it starts on Close.
        TestBackend.stub.setMarketTimes(market, now.minusHours(1), now.plusHours(1))
        val closeOnly = betScreen(R.id.btnHalfSangam, HalfSangamActivity::class.java, closeOnly = true)
        assertFalse(closeOnly.isFinishing)
        // The close-session card already shows without a tap on the pill.
        assertEquals(View.VISIBLE, closeOnly.findViewById<View>(R.id.cardCloseSession).visibility)
    }

    @Test
    fun fullSangamPlacesTheAddedPannaPairs() {
        val mobile = signedInUser()
        val screen = betScreen(R.id.btnFullSangam, FullSangamActivity::class.java)
        for ((open, close) in listOf("128" to "370", "455" to "679")) {
            screen.type(R.id.etOpenPanna, open)
            screen.type(R.id.etClosePanna, close)
            screen.type(R.id.etPoints, "10")
            screen.click(R.id.btnAdd)
        }
        // Two panna pairs at 10 each: 20 spent from 50 leaves 30.
        assertEquals("2", screen.text(R.id.tvTotalBids))
        screen.waitForBalance()
        screen.submit("All 2 bids placed successfully!")
        assertEquals(listOf("Full Sangam/open/null/null/128/370/10", "Full Sangam/open/null/null/455/679/10"), placed(mobile))
        assertEquals(30.0, balanceOf(mobile), 0.001)
    }

    @Test
    fun pointsUnderTheMinimumBidAreRefused() {
        val mobile = signedInUser()
        val jodi = betScreen(R.id.btnJodi, JodiActivity::class.java)
        jodi.type(R.id.etJodi, "45")
        jodi.type(R.id.etPoints, "5")
        jodi.click(R.id.btnAdd)
        // 5 is under the minimum of 10, so the add is refused with a notice and the bid count
        // stays 0.
        assertEquals("Minimum bid is ₹10", notice())
        assertEquals("0", jodi.text(R.id.tvTotalBids))
        val digits = betScreen(R.id.btnSingleDigit, SingleDigitActivity::class.java)
        digits.type(R.id.etAmount1, "9")
        digits.type(R.id.etAmount2, "10")
        digits.click(R.id.btnSubmit)
        assertEquals("Minimum bid is ₹10", notice())
        assertEquals(emptyList<String>(), placed(mobile))
    }

    @Test
    fun fairPlayAllowsFourSingleDigitsPerSession() {
        val mobile = signedInUser()
        val first = betScreen(R.id.btnSingleDigit, SingleDigitActivity::class.java)
        for (box in listOf(R.id.etAmount0, R.id.etAmount1, R.id.etAmount2, R.id.etAmount3, R.id.etAmount4)) first.type(box, "10")
        // Five open-session digits exceed the limit of four, so the screen refuses before sending
        // anything.
        first.click(R.id.btnSubmit)
        assertEquals("Fair-play limit: at most 4 / 10 Single Digit numbers for the OPEN session. Please reduce your selection. " +
            "You can still place bets in the CLOSE session.", notice())
        // Clearing the fifth box leaves four digits, which go through; 40 of the 50 is spent.
        first.type(R.id.etAmount4, "")
        first.submit("Bids placed successfully!")
        // The four held numbers count against a later batch, which the stand-in refuses.
        val second = betScreen(R.id.btnSingleDigit, SingleDigitActivity::class.java)
        second.type(R.id.etAmount5, "10")
        second.click(R.id.btnSubmit)
        assertEquals("Fair-play coverage limit reached for Single Digit. You already hold 4 of 4 / 10 allowed numbers for the OPEN session today. " +
            "You can still play this game in the CLOSE session.", notice())
        // The close session has its own four.
        second.click(R.id.sessionPillContainer)
        // Item 2 is the close session, as the close bid placed below shows;
        // performIdentifierAction returns true when the item is performed.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(2, 0))
        second.submit("Bids placed successfully!")
        assertEquals(5, placed(mobile).size)
        // Sorting puts close before open, so the one close bid comes first; five bids of 10 leave
        // 0.
        assertEquals("Single Digit/close/null/5/null/null/10", placed(mobile).first())
        assertEquals(0.0, balanceOf(mobile), 0.001)
    }

    @Test
    fun aSessionEndsAtItsTimeAndWhenItsResultIsDeclared() {
        val mobile = signedInUser()
        // The stand-in drops the seconds: the open time is one to two minutes away.
        TestBackend.stub.setMarketTimes(market, now.plusMinutes(2), now.plusHours(1))
        val screen = betScreen(R.id.btnSingleDigit, SingleDigitActivity::class.java)
        // The open time is still ahead when the screen opens, so the screen starts on OPEN.
        assertEquals("OPEN", screen.text(R.id.tvSessionPill))
        // 125 seconds covers the time until the open time, so the screen switches to Close and
        // shows a toast saying so.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125))
        assertEquals("Open session closed! Switched to Close session.", ShadowToast.getTextOfLatestToast())
        assertEquals("CLOSE", screen.text(R.id.tvSessionPill))
        screen.click(R.id.sessionPillContainer)
        // Item 1, the open session, is not performed once the open time has passed.
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(1, 0))
        screen.type(R.id.etAmount2, "10")
        screen.submit("Bids placed successfully!")
        assertEquals(listOf("Single Digit/close/null/2/null/null/10"), placed(mobile))
        // The seed declares City Day's open result today: its open session takes no more bids.
        TestBackend.stub.setMarketTimes("City Day", now.plusHours(1), now.plusHours(2))
        // City Day's times put both sessions ahead, so only its declared result can refuse the
        // bid.
        val declared = betScreen(R.id.btnSingleDigit, SingleDigitActivity::class.java, name = "City Day")
        declared.type(R.id.etAmount3, "10")
        declared.click(R.id.btnSubmit)
        assertEquals("Result has been declared for the OPEN session.", notice())
        // Only the close bid on Royal Evening remains; 10 spent from 50 leaves 40.
        assertEquals(1, placed(mobile).size)
        assertEquals(40.0, balanceOf(mobile), 0.001)
    }

    @Test
    fun aBatchOverTheBalanceIsRefusedWithTheServersMessage() {
        val mobile = signedInUser()
        val screen = betScreen(R.id.btnFullSangam, FullSangamActivity::class.java)
        // The screen shows 50 before the bid made elsewhere, so the screen's own balance check
        // will pass.
        screen.waitForBalance()
        // Meanwhile the same user spends 40 of the 50 from another device.
        val spent = runBlocking { BidBatchApi.submitBatch(mobile, market, listOf(mapOf("game_type" to "1", "amount" to 40.0, "session" to "open", "open_digit" to "1"))) }
        assertTrue(spent.message, spent.success)
        screen.type(R.id.etOpenPanna, "128")
        screen.type(R.id.etClosePanna, "370")
        screen.type(R.id.etPoints, "20")
        screen.click(R.id.btnAdd)
        screen.click(R.id.btnSubmit)
        assertEquals("Insufficient balance. Current balance: ₹10.00", notice())
        // Only the direct 40 bid stands, and the balance stays at 10.
        assertEquals(1, placed(mobile).size)
        assertEquals(10.0, balanceOf(mobile), 0.001)
    }
}
