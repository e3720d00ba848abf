/*
 * Lets the user pick several digits from 0-9 and give every pick the same points value. The picks
 * are kept in a shared ordered set. Digit taps, the points watcher, the session menu and submit
 * are handed to listener objects built with this activity. onCreate works out from the intent
 * which sessions are still open and which one starts selected, wires the views, and loads the
 * wallet balance in the background. refreshSessions pairs the session pill with a countdown to the
 * selected session's time. When the countdown ends, onFinish gives endBetSession a block that
 * switches to Close, clears the picks and restarts the countdown.
 */
package com.vellanix.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.bidding.BaseActivity
import app.bidding.PanaToggleClickListener
import app.bidding.SessionTimeCalculator
import app.bidding.SessionMenuItemListener
import app.bidding.SingleDigitBulkTextWatcher
import app.bidding.ViewClickDispatcher
import app.bidding.WalletUpiBindingKt.bindWalletUpiIcon
import app.bidding.showWalletBalance
import app.dialogs.PrefManager
import app.ui.listeners.ActionClickListener
import com.vellanix.R
import com.vellanix.network.BidBatchApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.util.Date
import java.util.Locale

/**
 * Single Digit Bulk: pick several digits, give them one points value, and submit them together
 * for the open or close session (ui ActionClickListener case 12, then SingleDigitBulkSubmitBids).
 */
class SingleDigitBulkActivity : BaseActivity() {

    lateinit var prefManager: PrefManager
    lateinit var tvTimer: TextView
    lateinit var tvWalletBalance: TextView
    lateinit var tvSessionPill: TextView
    lateinit var pointsInput: EditText
    lateinit var tvTotalBids: TextView
    lateinit var tvTotalPoints: TextView
    lateinit var btnSubmit: Button
    /**
     * Ten tiles, one per digit; a tile's index in this list is its digit, and updateDigitButtons
     * depends on that.
     */
    lateinit var digitButtons: List<TextView>

    @JvmField var gameName: String = ""
    @JvmField var gameType: Int = 1
    @JvmField var openTime: String = ""
    @JvmField var closeTime: String = ""
    /** "Open" or "Close". */
    @JvmField var session: String = "Open"
    @JvmField var openSessionActive: Boolean = true
    /**
     * Both flags start true and are only set to false, here in onCreate and when a countdown
     * finishes.
     */
    @JvmField var closeSessionActive: Boolean = true
    /** The picked digits in tap order; every one gets the same points. */
    @JvmField val selectedDigits = LinkedHashSet<Int>()
    /**
     * Stays 0.0 until the balance callback runs, and for good when no mobile number is saved.
     */
    var walletBalance: Double = 0.0
    /**
     * Null until the first countdown starts; it keeps its old value when the selected session is
     * already over.
     */
    var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_digit_bulk)
        prefManager = PrefManager(this)

        gameName = intent.getStringExtra("game_name") ?: "Market"
        val gameTitle = intent.getStringExtra("game_type") ?: "Single Digit Bulk"
        gameType = intent.getIntExtra("gtype", 1)
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""

        // A session is over from its time onward; an unreadable time leaves it open, as on the
        // single digit screen.
        val now = LocalTime.now()
        // With openTime "10:30 AM" and the clock at 11:00, now is not before 10:30, so the open
        // session is marked over.
        parseTime(openTime)?.let { if (!now.isBefore(it)) openSessionActive = false }
        parseTime(closeTime)?.let { if (!now.isBefore(it)) closeSessionActive = false }
        // close_session_only turns Open off even while its time is still ahead.
        if (intent.getBooleanExtra("close_session_only", false)) openSessionActive = false
        // Close is chosen only if Open is over and Close is not; when both are over, session stays
        // "Open".
        if (!openSessionActive && closeSessionActive) session = "Close"
        val forceOpenOnly = intent.getBooleanExtra("force_open_session_only", false)
        // Applied after the line above, so force-open screens show Open even when
        // openSessionActive is false.
        if (forceOpenOnly) session = "Open"

        findViewById<TextView>(R.id.tvGameName).text =
            "${gameName.uppercase(Locale.getDefault())} ${gameTitle.uppercase(Locale.getDefault())}"
        findViewById<TextView>(R.id.tvDate).text = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Date())
        tvTimer = findViewById(R.id.tvTimer)
        tvWalletBalance = findViewById(R.id.tvWalletBalance)
        tvSessionPill = findViewById(R.id.tvSessionPill)
        pointsInput = findViewById(R.id.etPoints)
        tvTotalBids = findViewById(R.id.tvTotalBids)
        tvTotalPoints = findViewById(R.id.tvTotalPoints)
        btnSubmit = findViewById(R.id.btnSubmit)
        // Looks up btnDigit0 to btnDigit9 by name in order, so each tile lands at the index equal
        // to its digit.
        digitButtons = (0..9).map { digit ->
            findViewById<TextView>(resources.getIdentifier("btnDigit$digit", "id", packageName)).also {
                it.setOnClickListener(PanaToggleClickListener(this, digit, 1))
            }
        }

        bindWalletUpiIcon(this)
        findViewById<ImageView>(R.id.btnBack).setOnClickListener(ViewClickDispatcher(16, this))
        findViewById<android.view.View>(R.id.sessionPillContainer).setOnClickListener { view ->
            // Force-open screens (Starline) keep the open session.
            if (forceOpenOnly) return@setOnClickListener
            popupSessionMenu(view, openSessionActive, closeSessionActive, SessionMenuItemListener(this, 1))
        }
        pointsInput.addTextChangedListener(SingleDigitBulkTextWatcher(this))
        btnSubmit.setOnClickListener(ActionClickListener(12, this))

        // With no saved mobile number, nothing is fetched and the totals use a balance of 0.0.
        prefManager.getMobile()?.trim()?.let { mobile ->
            CoroutineScope(Dispatchers.IO).launch {
                showWalletBalance(mobile) { balance, text ->
                    walletBalance = balance
                    tvWalletBalance.text = text
                    // The balance is one input of showBulkTotals, so the totals are recomputed
                    // once it arrives.
                    updateTotals()
                }
            }
        }

        // Runs after the session flags and the session value are settled, so the pill and
        // countdown show the final choice.
        refreshSessions()
        updateDigitButtons()
        updateTotals()
    }

    /** Shows the current session on the pill and restarts its countdown. */
    fun refreshSessions() {
        updateSessionPill()
        startCountdown()
    }

    fun updateSessionPill() {
        // The pill's parent view is passed along with the pill itself.
        showSessionPill(tvSessionPill, tvSessionPill.parent as android.view.View, session, openSessionActive, closeSessionActive)
    }

    fun updateDigitButtons() {
        digitButtons.forEachIndexed { digit, button ->
            val selected = digit in selectedDigits
            button.setBackgroundResource(if (selected) R.drawable.bulk_digit_tile_selected else R.drawable.bulk_digit_tile_normal)
            button.setTextColor(if (selected) 0xFFFFFFFF.toInt() else 0xFF111827.toInt())
        }
    }

    /** Bids are the picked digits; each costs the entered points (blank or bad input counts 0). */
    fun updateTotals() {
        // Uses the count of picked digits, so picking 3 digits at 10 points gives 3 bids.
        showBulkTotals(selectedDigits.size, pointsInput, tvTotalBids, tvTotalPoints, walletBalance)
    }

    /** Counts down to the end of the current session; at zero Open moves on to Close. */
    fun startCountdown() {
        // Cancels the old timer first, so two timers never write to tvTimer at once after a
        // restart.
        countDownTimer?.cancel()
        val target = parseTime(if (session == "Open") openTime else closeTime)
        // Compares times of day only. At 10:00:00 with a target of 10:30 this gives 1800 seconds.
        // A target earlier in the day gives a negative value and no timer.
        val seconds = if (target == null) 0L else Duration.between(LocalTime.now(), target).seconds
        if (seconds <= 0) {
            tvTimer.text = "00:00:00"
            return
        }
        countDownTimer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates: 3,725,000 ms left is 3725 s, shown as 01:02:05.
                val left = millisUntilFinished / 1000
                tvTimer.text = String.format(Locale.US, "%02d:%02d:%02d", left / 3600, (left % 3600) / 60, left % 60)
            }

            override fun onFinish() {
                tvTimer.text = "00:00:00"
                // Marks the session that just ended as over, so the pill and menu no longer offer
                // it.
                if (session == "Open") openSessionActive = false else closeSessionActive = false
                endBetSession(session, closeSessionActive) {
                    session = "Close"
                    // The picks belonged to the ended session, so they are cleared before the
                    // tiles and totals are redrawn.
                    selectedDigits.clear()
                    updateDigitButtons()
                    updateTotals()
                    // Starts the next countdown, now measured to closeTime because session is
                    // "Close".
                    refreshSessions()
                }
            }
        }.start()
    }

    /** The time of day in [time] ("10:30 AM", "22:30", ...), or null when it is not readable. */
    fun parseTime(time: String): LocalTime? = SessionTimeCalculator.parseTimeOnDate(time, LocalDate.now())?.toLocalTime()

    fun parseResponse(response: Response<Any>): Pair<Boolean, String> = BidBatchApi.parseResult(response)

    fun showToast(message: String) = showShortToast(message)

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks so they do not write to the views of a destroyed activity.
        countDownTimer?.cancel()
    }

}
