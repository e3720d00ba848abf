/*
 * Drives the app's start screen, Home and the pages Home's drawer and buttons open under
 * Robolectric, with TestBackend answering the app's requests and RetrofitClient's api reading the
 * same data the screens should show. Most tests sign in or fund a user, open a screen, poll with
 * waitUntil until asynchronous loading settles, then compare views with what the api returns.
 * Before each test now is read from TestBackend.daytime(). After each test the backend is reset
 * and the app version set back to 1, so market times, results and versions set in one test are not
 * left in place for the next.
 */
package com.vellanix.ui

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.PrefManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationView
import com.vellanix.R
import com.vellanix.TestBackend
import com.vellanix.network.Game
import com.vellanix.network.LoginRequest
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDateTime

/** The start's update check, Home's jobs and the pages its drawer opens, through the real screens against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomePagesTest {
    companion object {
        /**
         * The body only reads TestBackend.stub, so whatever its first access sets up happens once,
         * before any test in the class.
         */
        @BeforeClass @JvmStatic fun startBackend() { TestBackend.stub }

        /** A market whose full result the seed declares today; Home's tests end its sessions. */
        const val CLOSED = "Morning Star"
    }

    /**
     * This is a getter rather than a stored value, so every use reads RetrofitClient.apiService
     * again at that moment.
     */
    private val api get() = RetrofitClient.apiService
    private lateinit var now: LocalDateTime

    /**
     * homeWithMarkets builds its market windows around this reading.
     */
    @Before fun daytime() { now = TestBackend.daytime() }

    @After fun restore() {
        TestBackend.reset()
        // This runs after reset, so the version ends at 1 with this link, undoing the update
        // test's raise to 2.
        TestBackend.stub.setAppVersion(1, "https://app.example.com/download/vellanix-1.0.apk")
    }

    /**
     * Ends [CLOSED]'s sessions two hours ago and opens a market without a result an hour from now,
     * then shows Home with them. Returns Home, the fresh market's name and the markets as served.
     */
    private fun homeWithMarkets(): Triple<HomeActivity, String, List<Game>> {
        val t = now.toLocalTime()
        // Picks the first served market other than CLOSED whose open digit is null or blank, so
        // its row shows no result yet; first throws if there is none.
        val fresh = servedGames().first { it.gameName != CLOSED && it.result?.openDigit.isNullOrBlank() }.gameName
        // With now at 10:00, CLOSED runs 07:00 to 08:00 and is over, while fresh runs 11:00 to
        // 12:00 and has not opened.
        TestBackend.stub.setMarketTimes(CLOSED, t.minusHours(3), t.minusHours(2))
        TestBackend.stub.setMarketTimes(fresh, t.plusHours(1), t.plusHours(2))
        val home = open(HomeActivity::class.java)
        // Home shows a shimmer until the markets arrive, and rows read earlier would not be the
        // served markets.
        waitUntil("the markets") { !home.gamesAdapter.showShimmer }
        // The markets are fetched again after the times were set, so the returned list carries the
        // new open and close times the rows display.
        return Triple(home, fresh, servedGames())
    }

    @Test
    fun aNewerReleaseIsOfferedAndUpdateDownloadsTheServersApk() {
        val apk = "https://app.example.com/download/vellanix-2.0.apk"
        // With the served version raised to 2, the start screen offers an update whose download
        // must point at this apk.
        TestBackend.stub.setAppVersion(2, apk)
        /** Opens the start, accepts its update offer and returns it once the download shows its progress. */
        fun update() = open(SplashActivity::class.java).apply {
            // The dialog appears only after the version check answers, so the test polls for it.
            waitUntil("the update dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            val prompt = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("Update available", shadowOf(prompt).title.toString())
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Returns only once the progress dialog shows, so updateManager.downloadId is read
            // after the download was requested.
            waitUntil("the download's progress dialog") { updateManager.dialog?.isShowing == true }
        }
        val splash = update()
        // Robolectric's DownloadManager shadow gives back the request enqueued under
        // updateManager.downloadId, and its URI shows what the app asked to download.
        val request = shadowOf(shadowOf(splash.getSystemService(DownloadManager::class.java)).getRequest(splash.updateManager.downloadId))
        assertEquals(apk, request.uri.toString())
        // The download ends, which closes the progress dialog and ends its polling.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        waitUntil("the progress dialog to close") { splash.updateManager.dialog == null }
        // A download the user cancels from the system leaves no row: its dialog closes too.
        val again = update()
        again.getSystemService(DownloadManager::class.java).remove(again.updateManager.downloadId)
        waitUntil("the cancelled download's dialog to close") { again.updateManager.dialog == null }
    }

    @Test
    fun homeShowsTheMarketsWithTimesResultsAndStateTheWalletAndTheUnreadBadge() {
        // fundedUser(1000) adds to the 50 a new user holds, which is why the wallet later reads
        // ₹1,050.00.
        fundedUser(1000)
        val (home, fresh, games) = homeWithMarkets()
        val list = home.findViewById<RecyclerView>(R.id.rvGames)
        val result = games.first { it.gameName == CLOSED }.result!!
        // Each triple is a market, the status it should show and its three result cells. CLOSED
        // shows its declared numbers, with the jodi written as open digit then close digit. The
        // market not yet opened shows stars.
        for ((name, state, numbers) in listOf(
            Triple(CLOSED, R.string.market_closed_today, listOf(result.openPanna, "${result.openDigit}${result.closeDigit}", result.closePanna)),
            Triple(fresh, R.string.market_running_now, listOf("***", "**", "***")))) {
            // Rows are found by the market's position in the served list, so the adapter must keep
            // the server's order.
            val i = games.indexOfFirst { it.gameName == name }
            val row = list.row(i)
            assertEquals(name, row.text(R.id.tvGameName))
            assertEquals("Open Bids: ${games[i].openTime}", row.text(R.id.tvOpenTime))
            assertEquals("Close Bids: ${games[i].closeTime}", row.text(R.id.tvCloseTime))
            assertEquals(home.getString(state), row.text(R.id.tvStatus))
            assertEquals(numbers, listOf(row.text(R.id.tvOpenResult), row.text(R.id.tvJodiResult), row.text(R.id.tvCloseResult)))
        }
        waitUntil("the balance") { home.findViewById<TextView>(R.id.tvWalletBalance).text.toString() == "₹1,050.00" }
        // Reads the unread count straight from the api with last_seen_id 0, so the badge is
        // compared with a served number rather than a fixed one.
        val unread = runBlocking { api.getNotifications(mapOf("user_id" to PrefManager(app).getUserId()!!, "last_seen_id" to "0")) }.body()!!.data!!.unreadCount!!
        val badge = home.findViewById<TextView>(R.id.tvNotificationBadge)
        waitUntil("the badge") { badge.visibility == View.VISIBLE }
        assertEquals("$unread", badge.text.toString())
    }

    @Test
    fun anOpenMarketOpensItsBetMenuAndAClosedOneShowsItsBidTimes() {
        signedInUser()
        val (home, fresh, games) = homeWithMarkets()
        val list = home.findViewById<RecyclerView>(R.id.rvGames)
        val game = games.first { it.gameName == fresh }
        // A market whose open time is still ahead opens GamePlay with its id, name and both times.
        list.row(games.indexOf(game)).performClick()
        val play = startedBy(home)
        assertEquals(GamePlayActivity::class.java.name, play.component!!.className)
        assertEquals(game.id, play.getIntExtra("game_id", 0))
        assertEquals(listOf(fresh, game.openTime, game.closeTime), listOf("game_name", "open_time", "close_time").map { play.getStringExtra(it) })
        // The default of true makes this check fail when the extra is missing, not only when it is
        // true.
        assertFalse(play.getBooleanExtra("close_session_only", true))

        val closed = games.first { it.gameName == CLOSED }
        // A closed market starts no screen. Its row shows a bottom sheet instead, with the name in
        // capitals and the two bid times.
        list.row(games.indexOf(closed)).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet is BottomSheetDialog && sheet.isShowing)
        assertEquals(listOf(CLOSED.uppercase(), closed.openTime, closed.closeTime),
            listOf(R.id.tvMarketName, R.id.tvOpenBidTime, R.id.tvCloseBidTime).map { sheet.findViewById<TextView>(it).text.toString() })
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun theBellListsTheNotificationsAndHomeClearsItsBadgeOnReturn() {
        signedInUser()
        // Built through an ActivityController rather than open, so the test can pause, stop and
        // later restart this same Home and watch its badge.
        val control = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = control.get()
        val badge = home.findViewById<TextView>(R.id.tvNotificationBadge)
        waitUntil("the badge") { badge.visibility == View.VISIBLE }
        home.findViewById<View>(R.id.notificationContainer).performClick()
        val bell = startedBy(home)
        // Stops Home the way leaving it for the notifications page would, so the later restart
        // runs Home's return path.
        control.pause().stop()
        val page = open(NotificationsActivity::class.java, bell)
        // The same api call with last_seen_id 0. Its list is what the page must show, row for row.
        val sent = runBlocking { api.getNotifications(mapOf("user_id" to PrefManager(app).getUserId()!!, "last_seen_id" to "0")) }.body()!!.data!!.notifications!!
        val list = page.findViewById<RecyclerView>(R.id.rvNotifications)
        waitUntil("the notifications") { list.adapter!!.itemCount == sent.size }
        sent.forEachIndexed { i, n ->
            val row = list.row(i)
            assertEquals(listOf(n.title, n.message, n.createdAt), listOf(row.text(R.id.tvTitle), row.text(R.id.tvMessage), row.text(R.id.tvTime)))
            // Every row still shows its unread dot on this first visit.
            assertEquals(View.VISIBLE, row.findViewById<View>(R.id.unreadIndicator).visibility)
        }
        // Going back starts Home with an intent. The test hands that intent to the stopped Home
        // through restart, newIntent and resume, and the badge must then hide.
        page.onBackPressed()
        val back = startedBy(page)
        assertEquals(HomeActivity::class.java.name, back.component!!.className)
        control.restart().newIntent(back).resume()
        waitUntil("the badge to clear") { badge.visibility == View.GONE }
    }

    @Test
    fun homesDrawerSharesTheDownloadLinkAndSupportOpensWhatsAppAndTelegram() {
        signedInUser()
        val contact = runBlocking { api.getContact(emptyMap()) }.body()!!.data!!
        val link = runBlocking { api.getSettings(emptyMap()) }.body()!!.data!!.shareLink!!
        val home = open(HomeActivity::class.java)
        // The three values load asynchronously from settings and contacts. Clicking earlier would
        // share or open blank values.
        waitUntil("the settings and contacts") { home.shareLink.isNotBlank() && home.whatsappNumber.isNotBlank() && home.telegramLink.isNotBlank() }
        val drawer = home.findViewById<NavigationView>(R.id.navigationView).menu

        drawer.performIdentifierAction(R.id.nav_share, 0)
        val share = startedBy(home)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps the real share intent in EXTRA_INTENT, and its text must end with the
        // served share link.
        val text = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.endsWith("Download now: $link"))

        drawer.performIdentifierAction(R.id.nav_whatsapp_group, 0)
        val whatsapp = startedBy(home)
        assertEquals(Intent.ACTION_VIEW, whatsapp.action)
        // Only the digits of the served WhatsApp number go into the wa.me link, so +91 98765 43210
        // would become 919876543210. The text after ?text= is not checked.
        assertTrue(whatsapp.dataString, whatsapp.dataString!!.startsWith("https://wa.me/${contact.whatsapp!!.filter { it.isDigit() }}?text="))

        // Telegram is a button on Home, not a drawer item, and it opens t.me followed by the
        // served handle unchanged.
        home.findViewById<View>(R.id.btnTelegram).performClick()
        assertEquals("https://t.me/${contact.telegram}", startedBy(home).dataString)
    }

    @Test
    fun theNoticeBoardShowsTheServersNotice() {
        signedInUser()
        val notice = runBlocking { api.getContact(emptyMap()) }.body()!!.data!!.noticeBoard!!
        val page = homePage(R.id.nav_notice, NoticeBoardActivity::class.java)
        waitUntil("the notice") { page.noticeCard.visibility == View.VISIBLE }
        // The notice is HTML. Compact rendering turns it into the plain text the page shows, so
        // tags are not compared.
        assertEquals(Html.fromHtml(notice, Html.FROM_HTML_MODE_COMPACT).toString(), page.tvNoticeContent.text.toString())
    }

    @Test
    fun gameRatesShowTheServersRates() {
        signedInUser()
        val rates = runBlocking { api.getGameRates(emptyMap()) }.body()!!.data!!.rates!!
        val page = homePage(R.id.nav_game_rate, GameRatesActivity::class.java)
        val cards = page.findViewById<LinearLayout>(R.id.ratesContainer)
        waitUntil("the rate cards") { cards.childCount > 0 }
        // Cards are compared in served order, with both amounts prefixed by ₹ and printed as the
        // api gives them.
        assertEquals(rates.map { listOf(it.name, "₹${it.bet}", "₹${it.win}") },
            (0 until cards.childCount).map { cards.getChildAt(it).run { listOf(text(R.id.tvGameName), text(R.id.tvBetAmount), text(R.id.tvWinAmount)) } })
    }

    @Test
    fun chartsListTheMarketsAndAMarketsChartLoadsItsUrl() {
        signedInUser()
        val games = servedGames()
        val charts = homePage(R.id.nav_charts, ChartsListActivity::class.java)
        val list = charts.findViewById<RecyclerView>(R.id.rvCharts)
        waitUntil("the chart rows") { list.adapter!!.itemCount == games.size }
        assertEquals(games.map { it.gameName }, games.indices.map { list.row(it).text(R.id.tvGameName) })
        // The last market's row is clicked, and the intent it starts is opened as ChartActivity.
        val game = games.last()
        list.row(games.lastIndex).performClick()
        val chart = open(ChartActivity::class.java, startedBy(charts))
        assertEquals("${game.gameName} Panel Chart", chart.titleView.text.toString())
        // The title adds Panel Chart to the market name, and the WebView must have loaded the
        // market's chartUrl.
        assertEquals(game.chartUrl, shadowOf(chart.webView).lastLoadedUrl)
    }

    @Test
    fun profileShowsTheUsersAccount() {
        // signedInUser returns the mobile it registered under this name, and the profile is then
        // read from the api by that mobile.
        val mobile = signedInUser("Profile Tester")
        val account = runBlocking { api.getProfile(mapOf("mobile" to mobile)) }.body()!!.data!!
        val page = homePage(R.id.nav_settings, ProfileActivity::class.java)
        // Active arrives with the account, so it marks the moment the other fields have been
        // filled.
        waitUntil("the account") { page.tvAccountStatus.text.toString() == "Active" }
        assertEquals(listOf("Profile Tester", "+91 $mobile", account.joinedDate),
            listOf(page.tvProfileName, page.tvProfileMobile, page.tvJoinedDate).map { it.text.toString() })
    }

    @Test
    fun changePasswordRefusesAMismatchAndAWrongCurrentPinThenTheNewPinSignsIn() {
        val mobile = signedInUser()
        val page = homePage(R.id.nav_change_mpin, ChangePasswordActivity::class.java)
        fun submit(current: String, new: String, confirm: String) {
            page.type(R.id.etCurrentPassword, current)
            page.type(R.id.etNewPassword, new)
            page.type(R.id.etConfirmPassword, confirm)
            page.changeButton.performClick()
        }
        // A mismatched confirmation is caught on the page: the error is set at once, with no wait
        // for the server.
        submit("1234", "5678", "5679")
        assertEquals("Passwords do not match", page.confirmPassword.error)
        // A wrong current PIN reaches the server and is refused by toast, and the page stays open.
        submit("9999", "5678", "5678")
        waitUntil("the server's refusal") { ShadowToast.getTextOfLatestToast() == "Current password is incorrect" }
        assertFalse(page.isFinishing)
        // 1234 is accepted as the current PIN of the signed-in account, and the page closes on
        // success.
        submit("1234", "5678", "5678")
        waitUntil("the change") { page.isFinishing }
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast())
        // Logs in directly through the api, so the change is proved on the server and not only on
        // the screen.
        fun signsIn(pin: String) = runBlocking { api.login(LoginRequest(mobile, pin, null)) }.body()!!.success
        assertFalse(signsIn("1234"))
        assertTrue(signsIn("5678"))
    }

    @Test
    fun loginAndSignUpRefuseBadFieldsWithoutARequest() {
        // Each refusal starts from a cleared toast and clicks the given button. It then checks the
        // toast, that the action button is still enabled and that no screen was started.
        fun LoginActivity.refuses(message: String, button: Int = R.id.btnAction) {
            ShadowToast.reset()
            findViewById<View>(button).performClick()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertTrue(btnAction.isEnabled)
            assertNull(shadowOf(this).nextStartedActivity)
        }
        val login = open(LoginActivity::class.java)
        // A five-digit number and ten characters that include letters are both refused, by the
        // main button and by Forgot Password alike.
        for (mobile in listOf("98765", "98765abcde")) {
            login.type(R.id.etMobile, mobile)
            login.refuses("Enter a valid 10-digit mobile number")
            login.refuses("Enter a valid 10-digit mobile number", R.id.tvForgotPassword)
        }
        assertEquals(View.GONE, login.passwordSection.visibility)
        // A valid ten-digit number moves on to the PIN step, where three characters fall one short
        // of the required four.
        login.type(R.id.etMobile, "9876543210")
        login.btnAction.performClick()
        waitUntil("the PIN step") { login.passwordSection.visibility == View.VISIBLE }
        login.type(R.id.etPassword, "123")
        login.refuses("Password must be at least 4 characters")

        // A fresh mobile from TestBackend leads to the sign-up section instead of the PIN step.
        val mobile = TestBackend.newMobile()
        val signup = open(LoginActivity::class.java)
        signup.type(R.id.etMobile, mobile)
        signup.btnAction.performClick()
        waitUntil("the sign-up step") { signup.signupSection.visibility == View.VISIBLE }
        // A single letter padded with spaces is refused as a name even with a valid PIN.
        signup.type(R.id.etName, " A ")
        signup.type(R.id.etPin, "2468")
        signup.refuses("Enter valid name")
        signup.type(R.id.etName, "New Player")
        signup.type(R.id.etPin, "123")
        signup.refuses("PIN must be at least 4 digits")
        // The server still has no account for the new mobile, so neither refusal created one.
        assertFalse(runBlocking { api.checkMobile(mapOf("mobile" to mobile)) }.body()!!.data!!.exists)
    }
}
