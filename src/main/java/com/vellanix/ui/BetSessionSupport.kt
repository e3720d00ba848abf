package com.vellanix.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.bidding.showWalletBalance
import app.dialogs.PrefManager
import com.vellanix.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

// Session and screen helpers shared by the bet screens (Panna, Double Pana Bulk, SP DP TP, Motor,
// Single Digit Bulk, Jodi Bulk).

/** Reads a market time as "hh:mm a", "h:mm a", "HH:mm" or "H:mm" (English); null if none fits. */
fun parseSessionTime(time: String): LocalTime? {
    // Upper case lets "pm" match the "a" field; patterns are tried in order. "9:15 pm" fails
    // "hh:mm a" (two-digit hour) and parses with "h:mm a" as 21:15.
    val text = time.trim().uppercase(Locale.ENGLISH)
    for (pattern in listOf("hh:mm a", "h:mm a", "HH:mm", "H:mm")) {
        try {
            return LocalTime.parse(text, DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH))
        } catch (e: Exception) {
        }
    }
    return null
}

/** True at and after [time]. A time that cannot be read never passes. */
fun sessionTimePassed(time: String): Boolean {
    val target = parseSessionTime(time) ?: return false
    // At exactly the target time the session already counts as passed.
    return !LocalTime.now().isBefore(target)
}

/**
 * The session a bet screen starts in, as (open available, close available, "Open" or "Close").
 * close_session_only starts on Close unless force_open_session_only is set; a passed time closes
 * its session; when only one session is left it is chosen; force_open_session_only wins last.
 */
fun startingSession(intent: Intent, openTime: String, closeTime: String): Triple<Boolean, Boolean, String> {
    val forceOpen = intent.getBooleanExtra("force_open_session_only", false)
    // force_open_session_only overrides close_session_only.
    var openAvailable = forceOpen || !intent.getBooleanExtra("close_session_only", false)
    var session = if (openAvailable) "Open" else "Close"
    if (sessionTimePassed(openTime)) openAvailable = false
    val closeAvailable = !sessionTimePassed(closeTime)
    // When both sessions are over, the session keeps its starting value.
    if (!openAvailable && closeAvailable) session = "Close"
    if (openAvailable && !closeAvailable) session = "Open"
    // This applies even when the open time has passed, so the session can be Open with
    // openAvailable false.
    if (forceOpen) session = "Open"
    return Triple(openAvailable, closeAvailable, session)
}

/**
 * Counts down to [time] in [view] as HH:MM:SS (red for the last five minutes) and runs [onEnd] at
 * zero. With no time left, or an unreadable time, it shows a red 00:00:00 and returns null.
 */
fun startSessionCountdown(view: TextView, time: String, onEnd: () -> Unit): CountDownTimer? {
    val now = LocalTime.now()
    val target = parseSessionTime(time)
    // Times compare within one day with no wrap past midnight. Now 10:00:00 and target 10:05:30
    // gives 330 seconds; a target earlier than now gives 0.
    val seconds = if (target != null && now.isBefore(target)) Duration.between(now, target).seconds else 0L
    if (seconds <= 0) {
        view.text = "00:00:00"
        view.setTextColor(0xFFF44336.toInt())
        return null
    }
    // Ticks once a second; the caller holds the timer to cancel it.
    return object : CountDownTimer(seconds * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val left = millisUntilFinished / 1000
            // 3725 seconds left shows as 01:02:05.
            view.text = String.format(Locale.US, "%02d:%02d:%02d", left / 3600, left % 3600 / 60, left % 60)
            // Under 300 seconds (five minutes) is red, otherwise yellow.
            view.setTextColor(if (left < 300) 0xFFF44336.toInt() else 0xFFFFEB3B.toInt())
        }

        override fun onFinish() {
            view.text = "00:00:00"
            view.setTextColor(0xFFF44336.toInt())
            onEnd()
        }
    }.start()
}

/** True while [session] ("Open" or "Close") is available and its time has not passed. */
fun betSessionOpen(session: String, openAvailable: Boolean, closeAvailable: Boolean, openTime: String, closeTime: String): Boolean =
    if (session.equals("Open", true)) openAvailable && !sessionTimePassed(openTime)
    else closeAvailable && !sessionTimePassed(closeTime)

/**
 * The end of a bet screen's [session], which the caller has already marked over: when Open ends
 * and Close is still available, [switchToClose] moves the screen to Close; otherwise the market is
 * closed and the screen finishes.
 */
fun Activity.endBetSession(session: String, closeAvailable: Boolean, switchToClose: () -> Unit) {
    // Compared case-sensitively here, while betSessionOpen ignores case.
    if (session == "Open") {
        if (closeAvailable) {
            switchToClose()
            showShortToast("Open session closed! Switched to Close session.")
            return
        }
        showShortToast("Market is now fully closed!")
    } else {
        showShortToast("Close session closed! Market is now fully closed.")
    }
    finish()
}

/** The session pill shows OPEN or CLOSE; [container] is dimmed only when both sessions are over. */
fun showSessionPill(pill: TextView, container: View, session: String, openAvailable: Boolean, closeAvailable: Boolean) {
    pill.text = if (session == "Open") "OPEN" else "CLOSE"
    container.alpha = if (openAvailable || closeAvailable) 1.0f else 0.5f
}

/** The Open/Close menu at [anchor]; a session that is over stays listed but disabled. */
fun Context.popupSessionMenu(anchor: View, openAvailable: Boolean, closeAvailable: Boolean, listener: PopupMenu.OnMenuItemClickListener) {
    val popup = PopupMenu(this, anchor)
    // Item ids 1 (Open) and 2 (Close) are what the listener receives.
    popup.menu.add(0, 1, 0, "Open").isEnabled = openAvailable
    popup.menu.add(0, 2, 0, "Close").isEnabled = closeAvailable
    popup.setOnMenuItemClickListener(listener)
    popup.show()
}

/**
 * A bulk screen's totals: [count] bids at the entered points each (blank or bad input counts 0);
 * the total turns red above [balance].
 */
fun showBulkTotals(count: Int, pointsInput: EditText, tvTotalBids: TextView, tvTotalPoints: TextView, balance: Double) {
    // Int arithmetic: 5 bids at 20 points give 100.
    val points = pointsInput.text.toString().trim().toIntOrNull() ?: 0
    val total = count * points
    tvTotalBids.text = count.toString()
    tvTotalPoints.text = total.toString()
    // A total equal to the balance stays dark.
    tvTotalPoints.setTextColor(if (total > balance) 0xFFF44336.toInt() else 0xFF111827.toInt())
}

/** The screen's title (market and game type in capitals) and today's date. */
fun Activity.showBetTitle(gameName: String, typeName: String) {
    // trim removes the trailing space when typeName is empty.
    findViewById<TextView>(R.id.tvGameName).text = "${gameName.uppercase()} ${typeName.uppercase()}".trim()
    findViewById<TextView>(R.id.tvDate).text = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Date())
}

/** Loads the saved user's wallet balance into the screen's tvWalletBalance. */
fun AppCompatActivity.loadBetWalletBalance(prefManager: PrefManager) {
    // Nothing loads when no mobile number is saved.
    prefManager.getMobile()?.trim()?.let { mobile ->
        lifecycleScope.launch(Dispatchers.IO) { showWalletBalance(mobile) { _, text -> findViewById<TextView>(R.id.tvWalletBalance).text = text } }
    }
}

/** A bet screen's list of [items], one [layout] row each; [bind] fills a row. */
abstract class BetRowAdapter<T>(
    private val items: List<T>,
    private val layout: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * attachToRoot is false because RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder.itemView, items[position])

    override fun getItemCount() = items.size

    abstract fun bind(row: View, item: T)
}

/** A short toast. */
fun Context.showShortToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
