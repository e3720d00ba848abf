/*
 * Drives the wallet screens under Robolectric against the backend that TestBackend starts, each
 * test with a new user made by the shared helpers signedInUser or fundedUser. A test reaches a
 * screen from Home's drawer (homePage) or from a Wallet card (fromWallet) and acts on its views.
 * It then checks the visible texts, the started intents and the toasts, and reads balances or
 * histories straight from the API through RetrofitClient. JUnit makes a new instance for each
 * test, so now is taken from TestBackend.daytime() before every test, and reset runs after each
 * one.
 */
package com.vellanix.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vellanix.R
import com.vellanix.TestBackend
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Clock
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The wallet jobs of issue 8 (passbook, funds, withdrawals, bank details), through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class WalletJobsTest {
    companion object {
        /**
         * Only reads TestBackend.stub, so its first access happens once, before any test of the
         * class.
         */
        @BeforeClass @JvmStatic fun startBackend() { TestBackend.stub }
    }

    // The withdraw window and the passbook's day read the clocks.
    private val now: LocalDateTime = TestBackend.daytime()

    @After fun reset() = TestBackend.reset()

    /** Clicks [card] on the wallet screen and opens the screen it starts. */
    private fun <T : Activity> fromWallet(card: Int, type: Class<T>): T = open(WalletActivity::class.java).openStarted(card, type)

    /** The page list's rows as "title amount status", once it shows [count]. */
    private fun Activity.rows(count: Int): List<String> {
        val list = findViewById<RecyclerView>(R.id.rvTransactions)
        // Waits for exactly count items, so an extra or a missing row fails by timeout instead of
        // passing with a partial list.
        waitUntil("$count rows") { list.adapter?.itemCount == count }
        // Each row becomes its title, amount and status texts joined by spaces, for example
        // "Withdrawal -₹500 Pending"; row() scrolls each index into view first, so rows beyond the
        // screen still have a holder.
        return (0 until count).map { i -> list.row(i).let { row -> listOf(R.id.tvTxnTitle, R.id.tvTxnAmount, R.id.tvTxnStatus).joinToString(" ") { row.text(it) } } }
    }

    private fun withdraw(mobile: String, amount: String) = runBlocking {
        // Submits straight to the API rather than through a screen, and asserts success, so the
        // lists checked later rest on a recorded withdrawal.
        RetrofitClient.apiService.submitWithdraw(mapOf("mobile" to mobile, "amount" to amount, "method" to "upi", "remark" to "me@upi"))
    }.body()!!.also { assertTrue(it.message, it.success) }

    /** Sends [amount] from the withdraw screen and returns the result dialog's title and message. */
    private fun WithdrawFundsActivity.submit(amount: String): Pair<String, String> {
        // The dialog showing before the click is compared by identity below, so a second submit on
        // the same screen waits for its own result dialog instead of reading the first one.
        val before = ShadowDialog.getLatestDialog()
        type(R.id.etAmount, amount)
        findViewById<View>(R.id.btnSubmitWithdraw).performClick()
        // If no new dialog appears, waitUntil fails after 300 rounds of 100 ms of main looper time
        // plus 20 ms of sleep.
        waitUntil("the withdraw result") { ShadowDialog.getLatestDialog() !== before }
        val dialog = ShadowDialog.getLatestDialog()
        return dialog.findViewById<TextView>(R.id.tvResultTitle).text.toString() to dialog.findViewById<TextView>(R.id.tvResultMessage).text.toString()
    }

    @Test
    fun thePassbookShowsTheDaysCreditsAndDebits() {
        // 600 deposited and approved, on top of the 50 that the passbook shows as received: 650 in
        // all.
        val mobile = fundedUser(600)
        withdraw(mobile, "500")
        val book = homePage(R.id.nav_passbook, PassbookActivity::class.java)
        // Newest first: the withdrawal made last tops the list and the sign-up credit is at the
        // bottom.
        assertEquals(listOf("Withdrawal -₹500 Pending", "Deposit +₹600 Success", "Received +₹50 Success"), book.rows(3))
    }

    @Test
    fun theWalletShowsTheBalanceAndEachCardOpensItsScreen() {
        signedInUser()
        val wallet = homePage(R.id.nav_funds, WalletActivity::class.java)
        val balance = wallet.findViewById<TextView>(R.id.tvWalletBalance)
        // A new user holds only the 50 received at sign-up, shown with two decimals.
        waitUntil("the balance") { balance.text.toString() == "₹50.00" }
        val cards = mapOf(R.id.cardAddFunds to AddFundsActivity::class.java, R.id.cardWithdrawFunds to WithdrawFundsActivity::class.java,
            R.id.cardAddHistory to AddFundsHistoryActivity::class.java, R.id.cardWithdrawHistory to WithdrawHistoryActivity::class.java,
            R.id.cardBankDetails to BankDetailsActivity::class.java, R.id.cardBankChangeHistory to BankChangeHistoryActivity::class.java)
        // Every card is clicked on the one wallet, and startedBy takes the next started intent
        // each time, so each pass reads the intent that its own click started; the screens
        // themselves are not opened.
        for ((card, screen) in cards) {
            wallet.findViewById<View>(card).performClick()
            val next = startedBy(wallet)
            assertEquals(screen.name, next.component!!.className)
            assertTrue(next.getBooleanExtra("from_wallet", false))
        }
    }

    @Test
    fun addFundsPaysThroughTheChosenUpiAppAndRecordsTheDeposit() {
        val mobile = signedInUser()
        val phonePe = ComponentName("com.phonepe.app", "com.phonepe.app.Pay")
        // Registers an activity for a VIEW intent with the upi scheme, so the package manager
        // resolves a UPI payment to an installed app under PhonePe's package.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(phonePe)
            addIntentFilterForActivity(phonePe, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("upi") })
        }
        val screen = fromWallet(R.id.cardAddFunds, AddFundsActivity::class.java)
        screen.type(R.id.etAmount, "500")
        screen.findViewById<View>(R.id.upiPhonePe).performClick()
        screen.findViewById<View>(R.id.btnSubmitAddFunds).performClick()
        val pay = startedBy(screen)
        assertEquals("com.phonepe.app", pay.`package`)
        val payee = runBlocking { RetrofitClient.apiService.getContact(emptyMap()) }.body()!!.data!!.upiId
        // The payment URI must name the payee that get_contact serves (pa), the typed amount (am)
        // and the currency (cu).
        assertEquals(listOf("upi", payee, "500", "INR"), pay.data!!.run { listOf(scheme, getQueryParameter("pa"), getQueryParameter("am"), getQueryParameter("cu")) })

        // Hands the screen the result that a UPI app gives on success; the screen is expected to
        // report it as a deposit and show the toast below.
        shadowOf(screen).receiveResult(pay, Activity.RESULT_OK, Intent().putExtra("response", "txnId=UPI42&responseCode=00&Status=SUCCESS"))
        waitUntil("the payment's message") { ShadowToast.getTextOfLatestToast() == "Payment of ₹500 received. It will be credited after verification." }
        val deposits = runBlocking { RetrofitClient.apiService.getDepositHistory(mapOf("mobile" to mobile)) }.body()!!.data!!.items!!
        // Recorded exactly once, and still pending.
        assertEquals(listOf("500 pending"), deposits.map { "${it.amount} ${it.status}" })
        // Credited only after the admin side verifies it.
        assertEquals(50.0, balanceOf(mobile), 0.0)
    }

    @Test
    fun addFundsHistoryListsTheDeposits() {
        fundedUser(600)
        assertEquals(listOf("Deposit +₹600 Success"), fromWallet(R.id.cardAddHistory, AddFundsHistoryActivity::class.java).rows(1))
    }

    @Test
    fun aWithdrawalWithinTheLimitsDebitsTheBalanceAndOneOverTheBalanceIsRefused() {
        val mobile = fundedUser(600)
        val screen = fromWallet(R.id.cardWithdrawFunds, WithdrawFundsActivity::class.java)
        // Typed once; every later submit on this screen reuses these payment details.
        screen.type(R.id.etPaymentDetails, "9876512345")
        // On a device whose language writes other digits (Marathi), in the window all the same.
        val locale = Locale.getDefault()
        // Changed only around the first submit and restored in finally, so a failing assertion
        // does not leave mr-IN as the default for later tests.
        Locale.setDefault(Locale.forLanguageTag("mr-IN"))
        try { assertEquals("Request Submitted!", screen.submit("500").first) } finally { Locale.setDefault(locale) }
        // 650 less 500.
        assertEquals(150.0, balanceOf(mobile), 0.0)
        // 600 is more than the 150 left, so the request is refused and the balance stays as it is.
        assertEquals("Withdrawal Not Allowed" to "Insufficient balance. Current balance: ₹150.00", screen.submit("600"))
        assertEquals(150.0, balanceOf(mobile), 0.0)
    }

    @Test
    fun withdrawHistoryListsTheRequests() {
        withdraw(fundedUser(600), "500")
        assertEquals(listOf("Withdrawal -₹500 Pending"), fromWallet(R.id.cardWithdrawHistory, WithdrawHistoryActivity::class.java).rows(1))
    }

    @Test
    fun bankDetailsSavedOnTheScreenShowWhenItIsOpenedAgain() {
        signedInUser()
        val wallet = open(WalletActivity::class.java)
        wallet.findViewById<View>(R.id.cardBankDetails).performClick()
        val intent = startedBy(wallet)
        val screen = open(BankDetailsActivity::class.java, intent)
        // Waits for the screen's first load to end before typing, since this new user has no saved
        // details yet.
        waitUntil("the empty form") { screen.loadingOverlay.visibility == View.GONE }
        val fields = listOf(R.id.etAccountHolder, R.id.etAccountNumber, R.id.etIfsc, R.id.etBankName, R.id.etBranch)
        // The IFSC is typed in lower case; the reopened form is expected to show it upper-cased.
        fields.zip(listOf("Asha Rao", "123456789012", "hdfc0001234", "HDFC Bank", "Pune")).forEach { (id, text) -> screen.type(id, text) }
        screen.btnSave.performClick()
        // Saving closes the screen, so isFinishing marks the end of the save before its toast is
        // read.
        waitUntil("the save") { screen.isFinishing }
        assertEquals("Bank details saved successfully", ShadowToast.getTextOfLatestToast())

        // Opened with the same intent as the first time, so the second screen gets the same
        // extras.
        val again = open(BankDetailsActivity::class.java, intent)
        waitUntil("the saved details") { again.etHolder.text.isNotEmpty() }
        assertEquals(listOf("Asha Rao", "123456789012", "HDFC0001234", "HDFC Bank", "Pune"), fields.map { again.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun bankChangeHistoryOpensWithItsContent() {
        signedInUser()
        val page = fromWallet(R.id.cardBankChangeHistory, BankChangeHistoryActivity::class.java)
        assertEquals("Bank Change History", page.findViewById<TextView>(R.id.tvToolbarTitle).text.toString())
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case;
        // single() then requires exactly one such view, and isShown requires that it and its
        // ancestors are visible.
        val texts = ArrayList<View>().also { page.window.decorView.findViewsWithText(it, "No changes found", View.FIND_VIEWS_WITH_TEXT) }
        assertTrue(texts.single().isShown)
    }

    @Test
    fun depositAndWithdrawAmountsOutsideTheServersLimitsAreRefused() {
        // The limits come from the server's settings, so the amounts below follow whatever the
        // seed holds instead of fixed numbers.
        val limits = runBlocking { RetrofitClient.apiService.getSettings(emptyMap()) }.body()!!.data!!
        val mobile = fundedUser(600)
        val add = fromWallet(R.id.cardAddFunds, AddFundsActivity::class.java)
        // Waits until the screen has stored its settings fetch, so the refusals below happen after
        // the limits are known.
        waitUntil("the deposit limits") { add.settingsManager.prefs.contains("last_fetch_time") }
        add.findViewById<View>(R.id.upiGpay).performClick()
        val min = limits.minDeposit!!.toInt()
        val max = limits.maxDeposit!!.toInt()
        // One rupee past each end: with a minimum of 100, an amount of 99 must give "Minimum
        // deposit is ₹100".
        for ((amount, message) in listOf(min - 1 to "Minimum deposit is ₹$min", max + 1 to "Maximum deposit is ₹$max")) {
            add.type(R.id.etAmount, "$amount")
            add.findViewById<View>(R.id.btnSubmitAddFunds).performClick()
            waitUntil(message) { ShadowToast.getTextOfLatestToast() == message }
        }
        // Neither refused amount started a payment app.
        assertNull(shadowOf(add).nextStartedActivity)

        val screen = fromWallet(R.id.cardWithdrawFunds, WithdrawFundsActivity::class.java)
        screen.type(R.id.etPaymentDetails, "9876512345")
        val minW = limits.minWithdraw!!.toInt()
        val maxW = limits.maxWithdraw!!.toInt()
        // The same pattern for withdrawals: one rupee under the minimum, then one over the
        // maximum.
        assertEquals("Withdrawal Not Allowed" to "Minimum withdrawal is ₹$minW", screen.submit("${minW - 1}"))
        assertEquals("Withdrawal Not Allowed" to "Maximum withdrawal is ₹$maxW", screen.submit("${maxW + 1}"))
        // Neither refused withdrawal debited the 650.
        assertEquals(650.0, balanceOf(mobile), 0.0)
    }

    @Test
    fun withdrawalsOutsideTheWindowAreRefusedByTheAppAndByTheServer() {
        val mobile = fundedUser(600)
        val screen = fromWallet(R.id.cardWithdrawFunds, WithdrawFundsActivity::class.java)
        screen.type(R.id.etPaymentDetails, "9876512345")
        // The device's wall time at 20:xx: the app refuses before asking the server.
        TestBackend.daytime(20)
        // Here only the app's check sees 20:xx; its message uses the 12-hour form, unlike the
        // server's message below.
        assertEquals("Withdrawals are allowed only between 09:00 AM - 06:00 PM.", screen.submit("500").second)
        // The device in the window, the server's clock at 18:00, where its window ends.
        TestBackend.daytime()
        // Set after daytime(), so a fixed 18:00 on today's date in TestBackend.zone is the
        // server's clock at submit while the device stays in its window; the different wording
        // shows that the server gave the refusal and that 18:00 itself counts as outside.
        TestBackend.stub.setClock(Clock.fixed(now.toLocalDate().atTime(18, 0).atZone(TestBackend.zone).toInstant(), TestBackend.zone))
        assertEquals("Withdrawals are allowed only between 09:00 and 18:00", screen.submit("500").second)
        // Both refusals left the 650 untouched.
        assertEquals(650.0, balanceOf(mobile), 0.0)
    }

    @Test
    fun thePassbooksDayBarStepsOneDayEachWayPastTodayToo() {
        fundedUser(600)
        val book = homePage(R.id.nav_passbook, PassbookActivity::class.java)
        val date = book.findViewById<TextView>(R.id.tvPassbookDate)
        val empty = book.findViewById<View>(R.id.emptyStateContainer)
        // Formatted in English, so the comparison does not depend on the default locale.
        val day = DateTimeFormatter.ofPattern("dd MMM yyyy, EEE", Locale.ENGLISH)
        // Today holds the deposit and the sign-up credit: two rows.
        book.rows(2)
        // Back to an empty day, forward to today's rows, and on past today to an empty day.
        for ((button, offset) in listOf(R.id.btnPrevDay to -1L, R.id.btnNextDay to 0L, R.id.btnNextDay to 1L)) {
            book.findViewById<View>(button).performClick()
            // Offsets count from today, not per click: -1, then back to 0, then +1; the date bar
            // changes at the click and only the list is waited for.
            assertEquals(now.toLocalDate().plusDays(offset).format(day), date.text.toString())
            waitUntil("the day's list") { empty.isShown == (offset != 0L) }
        }
    }
}
