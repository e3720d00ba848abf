package com.vellanix.ui

import android.content.Intent
import android.os.CountDownTimer
import android.widget.TextView
import java.time.Duration
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

// Session helpers shared by the panna bet screens (Panna, Double Pana Bulk, SP DP TP, Motor).

/** Reads a market time as "hh:mm a", "h:mm a", "HH:mm" or "H:mm" (English); null if none fits. */
fun parseSessionTime(time: String): LocalTime? {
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
    return !LocalTime.now().isBefore(target)
}

/**
 * The session a bet screen starts in, as (open available, close available, "Open" or "Close").
 * close_session_only starts on Close unless force_open_session_only is set; a passed time closes
 * its session; when only one session is left it is chosen; force_open_session_only wins last.
 */
fun startingSession(intent: Intent, openTime: String, closeTime: String): Triple<Boolean, Boolean, String> {
    val forceOpen = intent.getBooleanExtra("force_open_session_only", false)
    var openAvailable = forceOpen || !intent.getBooleanExtra("close_session_only", false)
    var session = if (openAvailable) "Open" else "Close"
    if (sessionTimePassed(openTime)) openAvailable = false
    val closeAvailable = !sessionTimePassed(closeTime)
    if (!openAvailable && closeAvailable) session = "Close"
    if (openAvailable && !closeAvailable) session = "Open"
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
    val seconds = if (target != null && now.isBefore(target)) Duration.between(now, target).seconds else 0L
    if (seconds <= 0) {
        view.text = "00:00:00"
        view.setTextColor(0xFFF44336.toInt())
        return null
    }
    return object : CountDownTimer(seconds * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val left = millisUntilFinished / 1000
            view.text = String.format(Locale.US, "%02d:%02d:%02d", left / 3600, left % 3600 / 60, left % 60)
            view.setTextColor(if (left < 300) 0xFFF44336.toInt() else 0xFFFFEB3B.toInt())
        }

        override fun onFinish() {
            view.text = "00:00:00"
            view.setTextColor(0xFFF44336.toInt())
            onEnd()
        }
    }.start()
}
