package com.vellanix.ui

import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vellanix.R
import com.vellanix.TestBackend
import com.vellanix.network.BidBatchApi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** My Bids (bid and win history by day) of issue 8, through the real screen against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MyBidsTest {
    companion object {
        @BeforeClass @JvmStatic fun startBackend() { TestBackend.stub }
    }

    /**
     * Taken once per test instance. It is the date the result below is declared for.
     */
    private val now: LocalDateTime = TestBackend.daytime()

    @After fun reset() = TestBackend.reset()

    /** Its open session takes bids at the test's 10:xx; no other test declares a result for it, as this one does. */
    private val market = "Late Night"

    /** Taps the My Bids tab of Home's bottom bar and opens the screen it starts. */
    private fun myBids(): WinningActivity {
        val home = open(HomeActivity::class.java)
        // The tab is found by its content description. single() fails if no tab, or more than one,
        // carries it.
        val tab = ArrayList<View>().also { home.bottomNavigation.findViewsWithText(it, "My Bids", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single()
        // A tap as a down and an up touch event at (1, 1) inside the tab.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        return open(WinningActivity::class.java, startedBy(home))
    }

    /** The text of view [id] in the section's first row, once the section shows one. */
    private fun WinningActivity.firstRow(id: Int): String {
        val list = findViewById<LinearLayout>(R.id.listContainer)
        // Rows may arrive after a network call, so the first row is awaited.
        waitUntil("the section's rows") { list.childCount > 0 }
        return list.getChildAt(0).findViewById<TextView>(id).text.toString()
    }

    @Test
    fun aBidShowsInBidHistoryAndItsWinInWinHistoryByDay() {
        val mobile = signedInUser()
        val bid = mapOf("game_type" to "1", "session" to "open", "open_digit" to "5", "amount" to "10")
        val placed = runBlocking { BidBatchApi.submitBatch(mobile, market, listOf(bid)) }
        assertTrue(placed.message, placed.success)
        val screen = myBids()

        screen.findViewById<View>(R.id.cardMarketBids).performClick()
        assertEquals(market, screen.firstRow(R.id.tvGameName))
        assertEquals("Single Digit • OPEN", screen.firstRow(R.id.tvMarketName))
        assertEquals("Digits: 5", screen.firstRow(R.id.tvDigits))
        assertEquals("Bid: ₹10", screen.firstRow(R.id.tvAmount))
        assertEquals("Bid Placed", screen.firstRow(R.id.tvStatusPill))

        // The open result 5 wins the bid at the Single Digit rate, 10 for 95.
        TestBackend.stub.declareResult(market, now.toLocalDate(), "140", "5", null, null)
        screen.findViewById<View>(R.id.btnBackToHub).performClick()
        screen.findViewById<View>(R.id.cardMarketWins).performClick()
        assertEquals(market, screen.firstRow(R.id.tvGameName))
        assertEquals("Won", screen.firstRow(R.id.tvResult))
        assertEquals("Win: ₹95", screen.firstRow(R.id.tvWinAmount))
        // A new user's 50, less the 10 bid, plus the 95 win, gives 135.
        assertEquals(135.0, balanceOf(mobile), 0.0)

        // The day before has no results.
        screen.findViewById<View>(R.id.btnPrevDay).performClick()
        // English month and day names, so the check holds under any default locale.
        val yesterday = now.toLocalDate().minusDays(1).format(DateTimeFormatter.ofPattern("dd MMM yyyy, EEE", Locale.ENGLISH))
        assertEquals(yesterday, screen.findViewById<TextView>(R.id.tvSelectedDate).text.toString())
        val empty = screen.findViewById<TextView>(R.id.tvEmpty)
        // The day's fetch is asynchronous, so the empty notice is awaited before the list is
        // checked.
        waitUntil("the empty day") { empty.text.toString() == "No results on this day" }
        assertEquals(0, screen.findViewById<LinearLayout>(R.id.listContainer).childCount)
    }
}
