package com.vellanix.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import app.dialogs.PrefManager
import com.vellanix.TestBackend
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The steps the screen tests share: open a screen, let its calls finish, read what it started. */
val app: Context get() = RuntimeEnvironment.getApplication()

fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

/** Runs the main looper in 100 ms steps while the IO calls finish in real time, until [done]. */
fun waitUntil(what: String, done: () -> Boolean) {
    repeat(300) {
        if (done()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
    fail("Timed out waiting for $what")
}

/** The next activity that [activity] starts (waiting for it). */
fun startedBy(activity: Activity): Intent {
    var next: Intent? = null
    waitUntil("an activity started by ${activity.javaClass.simpleName}") { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
    return next!!
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun chooseLanguage() = app.getSharedPreferences("lang_prefs", Context.MODE_PRIVATE).edit().putBoolean("language_explicitly_chosen", true).commit()

/** Signs up a new mobile at the stand-in and saves it as the signed-in user, as login does. Returns the mobile. */
fun signedInUser(name: String = "Test User"): String = runBlocking {
    val mobile = TestBackend.newMobile()
    val reply = RetrofitClient.apiService.register(mapOf("name" to name, "mobile" to mobile, "password" to "1234", "firebase_token" to "")).body()!!
    assertTrue(reply.message, reply.success)
    val user = reply.data!!
    PrefManager(app).saveUser(user.userId, user.name, user.mobile, user.balance)
    chooseLanguage()
    mobile
}

/** The wallet balance the stand-in holds for [mobile]. */
fun balanceOf(mobile: String): Double = runBlocking {
    RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile)).body()!!.data!!.balance!!.toDouble()
}

/** A signed-in new user whose deposit of [amount] the admin side has credited. Returns the mobile. */
fun fundedUser(amount: Int): String = signedInUser().also { mobile ->
    runBlocking { RetrofitClient.apiService.createDeposit(mapOf("mobile" to mobile, "amount" to "$amount", "status" to "success", "txn_id" to "T$mobile")) }
    TestBackend.stub.approveDeposit(mobile)
}
