package com.vellanix.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.PrefManager
import com.google.android.material.navigation.NavigationView
import com.vellanix.R
import com.vellanix.TestBackend
import com.vellanix.network.Game
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The steps the screen tests share: open a screen, let its calls finish, read what it started. */
val app: Context get() = RuntimeEnvironment.getApplication()

/**
 * setup() takes the activity through create, start and resume, and makes it visible.
 */
fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

/** Runs the main looper in 100 ms steps while the IO calls finish in real time, until [done]. */
fun waitUntil(what: String, done: () -> Boolean) {
    // At most 300 rounds: 30 s of main-looper time, with a 20 ms real pause each round so IO
    // threads can make progress.
    repeat(300) {
        if (done()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
    // Named, so the failure says what never happened.
    fail("Timed out waiting for $what")
}

/** The next activity that [activity] starts (waiting for it). */
fun startedBy(activity: Activity): Intent {
    var next: Intent? = null
    // nextStartedActivity removes the intent it returns, so it is kept in next the first time it
    // is non-null.
    waitUntil("an activity started by ${activity.javaClass.simpleName}") { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
    return next!!
}

/** Clicks the view [id] and opens the screen it starts, which must be a [type]. */
fun <T : Activity> Activity.openStarted(id: Int, type: Class<T>): T {
    click(id)
    return openNext(type)
}

/** Opens Home and picks [item] in its drawer: the screen it starts, which must be a [type]. */
fun <T : Activity> homePage(item: Int, type: Class<T>): T = open(HomeActivity::class.java).run {
    // Selects the drawer item as a tap would, then opens the screen it starts.
    findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(item, 0)
    openNext(type)
}

private fun <T : Activity> Activity.openNext(type: Class<T>): T {
    val next = startedBy(this)
    // Fails if the click started a different screen than expected.
    assertEquals(type.name, next.component!!.className)
    return open(type, next)
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The row at [i], scrolled into view once the list has laid it out. */
fun RecyclerView.row(i: Int): View {
    // A row far down is not laid out until the list scrolls to it.
    scrollToPosition(i)
    waitUntil("row $i") { findViewHolderForAdapterPosition(i) != null }
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/** The markets of [marketType] as the stand-in serves them. */
fun servedGames(marketType: String = "market"): List<Game> =
    runBlocking { RetrofitClient.apiService.getGames(mapOf("market_type" to marketType)) }.body()!!.data.games

/** GamePlay for the market [name], opened with the extras Home's market row puts (ActionClickListener). */
fun gamePlay(name: String, closeOnly: Boolean = false): GamePlayActivity {
    // The market's id and times come from what the backend serves, so GamePlay gets the same
    // values a row click would give it.
    val game = servedGames().first { it.gameName == name }
    return open(GamePlayActivity::class.java, Intent(app, GamePlayActivity::class.java).putExtra("game_id", game.id)
        .putExtra("game_name", name).putExtra("open_time", game.openTime).putExtra("close_time", game.closeTime)
        .putExtra("close_session_only", closeOnly))
}

/**
 * commit() writes synchronously, so the flag is stored before the next screen opens.
 */
fun chooseLanguage() = app.getSharedPreferences("lang_prefs", Context.MODE_PRIVATE).edit().putBoolean("language_explicitly_chosen", true).commit()

/** Signs up a new mobile at the stand-in and saves it as the signed-in user, as login does. Returns the mobile. */
fun signedInUser(name: String = "Test User"): String = runBlocking {
    val mobile = TestBackend.newMobile()
    val reply = RetrofitClient.apiService.register(mapOf("name" to name, "mobile" to mobile, "password" to "1234", "firebase_token" to "")).body()!!
    assertTrue(reply.message, reply.success)
    val user = reply.data!!
    // Stored locally as login does, so screens opened afterwards run as this user.
    PrefManager(app).saveUser(user.userId, user.name, user.mobile, user.balance)
    chooseLanguage()
    mobile
}

/** The wallet balance the stand-in holds for [mobile]. */
fun balanceOf(mobile: String): Double = runBlocking {
    // A missing reply or balance fails the test through !!.
    RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile)).body()!!.data!!.balance!!.toDouble()
}

/** A signed-in new user whose deposit of [amount] the admin side has credited. Returns the mobile. */
fun fundedUser(amount: Int): String = signedInUser().also { mobile ->
    runBlocking { RetrofitClient.apiService.createDeposit(mapOf("mobile" to mobile, "amount" to "$amount", "status" to "success", "txn_id" to "T$mobile")) }
    // The deposit is recorded as a request first. Approving it is what credits the wallet, so
    // fundedUser(100) leaves a new user's 50 at 150.
    TestBackend.stub.approveDeposit(mobile)
}
