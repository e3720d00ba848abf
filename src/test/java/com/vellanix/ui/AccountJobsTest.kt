package com.vellanix.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.PrefManager
import com.google.android.material.navigation.NavigationView
import com.vellanix.R
import com.vellanix.TestBackend
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The account jobs of issue 8, each through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    companion object {
        /**
         * Reading the lazy stub starts it once per run and sets the base URL property before any
         * screen is built.
         */
        @BeforeClass @JvmStatic fun startBackend() { TestBackend.stub }
    }

    private fun saveSignedInUser() = PrefManager(app).saveUser(1, "Test User", "9876543210", "1000.00")

    /** Checks the known mobile on the login screen and sends [pin] from the PIN step. */
    private fun enterPin(pin: String): LoginActivity = open(LoginActivity::class.java).apply {
        type(R.id.etMobile, "9876543210")
        findViewById<View>(R.id.btnAction).performClick()
        waitUntil("the PIN step") { findViewById<View>(R.id.passwordSection).visibility == View.VISIBLE }
        type(R.id.etPassword, pin)
        findViewById<View>(R.id.btnAction).performClick()
    }

    @Test
    fun splashRoutesAFreshInstallToLanguageAndASignedInUserHome() {
        // With nothing saved, the splash goes to language selection; after a saved user and
        // chooseLanguage, the same splash goes to Home.
        assertEquals(LanguageSelectActivity::class.java.name, startedBy(open(SplashActivity::class.java)).component!!.className)
        saveSignedInUser()
        chooseLanguage()
        assertEquals(HomeActivity::class.java.name, startedBy(open(SplashActivity::class.java)).component!!.className)
    }

    @Test
    fun choosingALanguageSavesItAndOpensLogin() {
        val screen = open(LanguageSelectActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvLanguages)
        // Rows are bound only after layout, so position 1 may not exist yet; the prefs below show
        // that this row saves the code hi.
        waitUntil("the language rows") { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val prefs = app.getSharedPreferences("lang_prefs", Context.MODE_PRIVATE)
        assertEquals("hi", prefs.getString("selected_lang", null))
        assertTrue(prefs.getBoolean("language_explicitly_chosen", false))
        assertEquals(LoginActivity::class.java.name, startedBy(screen).component!!.className)
    }

    @Test
    fun aNewMobileSignsUpAndLandsOnHomeWithTheWelcomeBonus() {
        // A number no test has used, so the login screen takes the sign-up path instead of the PIN
        // step.
        val mobile = TestBackend.newMobile()
        val login = open(LoginActivity::class.java)
        login.type(R.id.etMobile, mobile)
        login.findViewById<View>(R.id.btnAction).performClick()
        waitUntil("the sign-up step") { login.findViewById<View>(R.id.signupSection).visibility == View.VISIBLE }
        login.type(R.id.etName, "New Player")
        login.type(R.id.etPin, "2468")
        login.findViewById<View>(R.id.btnAction).performClick()
        val home = startedBy(login)
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // The seed's welcome bonus is 50.
        assertEquals("50.00", runBlocking { RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile)) }.body()!!.data!!.balance)
        // Home is built from the very intent login started, and its balance text carries the rupee
        // sign and two decimals.
        val balance = open(HomeActivity::class.java, home).findViewById<TextView>(R.id.tvWalletBalance)
        waitUntil("Home's balance") { balance.text.toString() == "₹50.00" }
    }

    @Test
    fun theKnownMobileSignsInWithItsPin() {
        val login = enterPin("1234")
        assertEquals(HomeActivity::class.java.name, startedBy(login).component!!.className)
        assertTrue(PrefManager(app).prefs.getBoolean("is_logged_in", false))
        assertEquals("9876543210", PrefManager(app).getMobile())
    }

    @Test
    fun aWrongPinIsRefusedWithTheServersMessage() {
        val login = enterPin("9999")
        waitUntil("the server's message") { ShadowToast.getTextOfLatestToast() == "Invalid mobile or password" }
        // Nothing is started and no login flag is saved, so the user stays on the login screen.
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(PrefManager(app).prefs.getBoolean("is_logged_in", false))
    }

    @Test
    fun forgotPasswordOpensWhatsAppToTheSupportNumber() {
        val support = runBlocking { RetrofitClient.apiService.getContact(emptyMap()) }.body()!!.data!!.whatsapp!!.filter { it.isDigit() }
        val login = open(LoginActivity::class.java)
        // The screen loads the support number itself; the click is made only once it has one.
        waitUntil("the support contact") { login.whatsappNumber.isNotEmpty() }
        login.type(R.id.etMobile, "9876543210")
        login.findViewById<View>(R.id.tvForgotPassword).performClick()
        val whatsapp = startedBy(login)
        assertEquals(Intent.ACTION_VIEW, whatsapp.action)
        assertTrue(whatsapp.dataString, whatsapp.dataString!!.startsWith("https://wa.me/$support?text="))
    }

    @Test
    fun logoutFromThePageDrawerClearsTheUserAndReturnsToLogin() {
        saveSignedInUser()
        val page = open(GameRatesActivity::class.java)
        // Runs the logout item's action through the menu without opening the drawer.
        page.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.nav_logout, 0)
        val next = startedBy(page)
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK makes login the only activity in its task.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(PrefManager(app).prefs.getBoolean("is_logged_in", false))
        assertNull(PrefManager(app).getMobile())
    }
}
