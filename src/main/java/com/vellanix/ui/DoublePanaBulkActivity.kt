/*
 * Runs a bulk double pana betting screen: digit tiles, tracked in selectedDigits, fill
 * selectedPanas, which the chip grid shows through PanaAdapter. One points entry is multiplied
 * across every pana. onCreate reads the market, times and session from the intent and wires the
 * views and listeners. It then draws the session pill, tiles, digit label, countdown and totals in
 * that order, and fetches the wallet balance on the IO dispatcher. The countdown targets the open
 * or close time of the current session. When it runs out, onSessionEnd marks that session
 * unavailable and lets endBetSession either move to Close or end the screen.
 */
package com.vellanix.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bidding.CardAndRowClickListener
import app.bidding.BaseActivity
import app.bidding.DoublePanaBulkClickListener
import app.bidding.DoublePanaTextWatcher
import app.bidding.PanaRemovalHandler
import app.bidding.PanaToggleClickListener
import app.bidding.ViewClickDispatcher
import app.bidding.WalletUpiBindingKt
import app.bidding.fetchBalance
import app.dialogs.PrefManager
import app.ui.listeners.ActionClickListener
import com.vellanix.R
import com.vellanix.network.BidBatchApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response
import java.time.LocalTime

/**
 * Double Pana Bulk (gtype 4): each digit tile adds or removes every double pana of that digit, and
 * one points value applies to every pana in the list.
 */
class DoublePanaBulkActivity : BaseActivity() {

    companion object {

        /**
         * Ignores the activity argument and delegates to BidBatchApi.parseResult, returning a
         * success flag with a message that may be null.
         */
        @JvmStatic
        fun parseBidResponse(activity: DoublePanaBulkActivity, response: Response<Any>): Pair<Boolean, String?> =
            BidBatchApi.parseResult(response)
    }

    lateinit var prefManager: PrefManager
    lateinit var pointsInput: EditText
    lateinit var btnSubmit: Button
    lateinit var tvWalletBalance: TextView
    lateinit var panaAdapter: PanaAdapter
    private lateinit var tvTimer: TextView
    private lateinit var sessionPillContainer: LinearLayout
    private lateinit var tvSessionPill: TextView
    private lateinit var tvSelectedDigits: TextView
    private lateinit var rvPanas: RecyclerView
    private lateinit var tvEmptyPanas: TextView
    private lateinit var tvPanaCount: TextView
    private lateinit var tvTotalPreview: TextView
    private lateinit var tvTotalBids: TextView
    private lateinit var tvTotalPoints: TextView
    private lateinit var digitButtons: Map<Int, TextView>

    /**
     * Starts at 0.0, so before a balance is stored any positive total shows red in updateTotals.
     */
    @JvmField var walletBalance = 0.0
    /** The picked digits, in pick order. */
    @JvmField val selectedDigits = LinkedHashSet<Int>()
    /** The panas to bid on, kept in String order; the adapter shows this same list. */
    @JvmField val selectedPanas = ArrayList<String>()
    /**
     * Say which sessions can still take bids; startingSession sets both in onCreate, and
     * onSessionEnd clears the one that just ended.
     */
    @JvmField var isOpenAvailable = true
    @JvmField var isCloseAvailable = true
    /** Set for Starline (force_open_session_only): the session menu does not open. */
    @JvmField var isBusy = false
    /** "Open" or "Close". */
    @JvmField var session = "Open"
    /**
     * Raw time strings from the intent, blank when absent; startCountdown picks one by session,
     * and parseTime turns one into a LocalTime or null.
     */
    @JvmField var openTime = ""
    @JvmField var closeTime = ""
    @JvmField var gameName = ""
    /**
     * Read from the gtype extra, falling back to 4 when the extra is absent.
     */
    @JvmField var gameTypeId = 4
    /**
     * The running session countdown; it is cancelled before each restart and in onDestroy.
     */
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shares the single pana bulk layout; the game-type caption below is rewritten for double
        // panas.
        setContentView(R.layout.activity_single_pana_bulk)
        prefManager = PrefManager(this)

        gameName = intent.getStringExtra("game_name") ?: "Market"
        val typeName = intent.getStringExtra("game_type") ?: "Double Pana Bulk"
        gameTypeId = intent.getIntExtra("gtype", 4)
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""
        isBusy = intent.getBooleanExtra("force_open_session_only", false)
        // startingSession uses the intent and both times to decide which sessions are still open
        // and which one to start on; the triple is copied into the fields.
        val (openAvailable, closeAvailable, startSession) = startingSession(intent, openTime, closeTime)
        isOpenAvailable = openAvailable
        isCloseAvailable = closeAvailable
        session = startSession

        showBetTitle(gameName, typeName)
        findViewById<TextView>(R.id.tvGameType).text = "Select digit to add all its Double Panas"
        // This screen has no clear button.
        findViewById<View>(R.id.btnClearSelection).visibility = View.GONE
        tvTimer = findViewById(R.id.tvTimer)
        sessionPillContainer = findViewById(R.id.sessionPillContainer)
        tvSessionPill = findViewById(R.id.tvSessionPill)
        tvSelectedDigits = findViewById(R.id.tvSelectedDigits)
        rvPanas = findViewById(R.id.rvPanas)
        tvEmptyPanas = findViewById(R.id.tvEmptyPanas)
        tvPanaCount = findViewById(R.id.tvPanaCount)
        pointsInput = findViewById(R.id.etPoints)
        tvTotalPreview = findViewById(R.id.tvTotalPreview)
        tvWalletBalance = findViewById(R.id.tvWalletBalance)
        tvTotalBids = findViewById(R.id.tvTotalBids)
        tvTotalPoints = findViewById(R.id.tvTotalPoints)
        btnSubmit = findViewById(R.id.btnSubmit)
        val tileIds = listOf(
            R.id.btnDigit0, R.id.btnDigit1, R.id.btnDigit2, R.id.btnDigit3, R.id.btnDigit4,
            R.id.btnDigit5, R.id.btnDigit6, R.id.btnDigit7, R.id.btnDigit8, R.id.btnDigit9
        )
        // withIndex pairs each tile id with its position in the list, so btnDigit0 maps to digit 0
        // and btnDigit9 to 9; the list order alone ties ids to digits.
        digitButtons = tileIds.withIndex().associate { (digit, id) -> digit to findViewById<TextView>(id) }
        // Each tile gets its own listener carrying its digit.
        for ((digit, tile) in digitButtons) tile.setOnClickListener(PanaToggleClickListener(this, digit, 0))

        panaAdapter = PanaAdapter(selectedPanas, PanaRemovalHandler(this))
        // Six pana chips per row.
        rvPanas.layoutManager = GridLayoutManager(this, 6)
        rvPanas.adapter = panaAdapter

        // Tag 0 here; submit builds the same listener class with tag 1.
        findViewById<ImageView>(R.id.btnBack).setOnClickListener(DoublePanaBulkClickListener(this, 0))
        sessionPillContainer.setOnClickListener(ActionClickListener(4, this))
        btnSubmit.setOnClickListener(ViewClickDispatcher(2, this))
        pointsInput.addTextChangedListener(DoublePanaTextWatcher(this))
        WalletUpiBindingKt.bindWalletUpiIcon(this)

        // Initial draw: the pill and countdown follow the session chosen above, and with no panas
        // yet the totals show 0 and the empty-state view.
        updateSessionPill()
        updateDigitButtons()
        updateSelectionViews()
        startCountdown()
        updateTotals()
        // trim plus isNullOrEmpty means a missing or whitespace-only mobile skips the fetch,
        // leaving walletBalance at 0.0.
        val mobile = prefManager.getUserMobile()?.trim()
        if (!mobile.isNullOrEmpty()) {
            // Runs on the IO dispatcher inside lifecycleScope, so the fetch is cancelled when the
            // activity is destroyed.
            lifecycleScope.launch(Dispatchers.IO) { fetchBalance(mobile, this@DoublePanaBulkActivity) }
        }
    }

    /** The submit button's path: DoublePanaBulkClickListener checks the input and sends the bids. */
    fun submit() {
        // Calls the listener directly with btnSubmit as the view, taking the same path as a tap on
        // the button.
        DoublePanaBulkClickListener(this, 1).onClick(btnSubmit)
    }

    fun parseTime(time: String): LocalTime? = parseSessionTime(time)

    /**
     * Repaints all ten tiles from selectedDigits, so it must run after any change to that set.
     */
    fun updateDigitButtons() {
        for ((digit, tile) in digitButtons) {
            tile.setBackgroundResource(
                if (digit in selectedDigits) R.drawable.bulk_digit_tile_selected else R.drawable.bulk_digit_tile_normal
            )
        }
    }

    /** The label of picked digits, "None" when there are none. */
    fun updateSelectionViews() {
        // Digits appear in pick order because the set is a LinkedHashSet; for example, picking 3
        // then 7 shows "3, 7".
        tvSelectedDigits.text = if (selectedDigits.isEmpty()) "None" else selectedDigits.joinToString(", ")
    }

    /** Pana count times points; the total turns red above the wallet balance. */
    fun updateTotals() {
        val count = selectedPanas.size
        // Exactly one of the empty message and the chip grid is visible at a time.
        tvEmptyPanas.visibility = if (count == 0) View.VISIBLE else View.GONE
        rvPanas.visibility = if (count == 0) View.GONE else View.VISIBLE
        tvPanaCount.text = "$count Panas"
        // Blank or non-integer points parse to 0, which makes the total 0.
        val points = pointsInput.text.toString().trim().toIntOrNull() ?: 0
        // Int multiplication: for example, 12 panas at points "10" gives 120 and the preview "12
        // Panas x ₹10 = ₹120".
        val total = count * points
        tvTotalPreview.text = "$count Panas x ₹$points = ₹$total"
        tvTotalBids.text = count.toString()
        tvTotalPoints.text = total.toString()
        // Red only when the total is strictly above walletBalance; a total equal to the balance
        // stays black.
        tvTotalPoints.setTextColor(if (total > walletBalance) 0xFFF44336.toInt() else 0xFF000000.toInt())
    }

    fun updateSessionPill() {
        // Delegates to the shared helper with the current session and both availability flags.
        showSessionPill(tvSessionPill, sessionPillContainer, session, isOpenAvailable, isCloseAvailable)
    }

    /** Shows the current session and counts down to its time. */
    fun refreshSession() {
        updateSessionPill()
        startCountdown()
    }

    fun startCountdown() {
        // The previous timer is cancelled first, so only one countdown drives tvTimer and
        // onSessionEnd.
        timer?.cancel()
        // Counts down to openTime in the Open session and to closeTime otherwise, calling
        // onSessionEnd when it finishes.
        timer = startSessionCountdown(tvTimer, if (session == "Open") openTime else closeTime) { onSessionEnd() }
    }

    /** When Open ends the screen moves to Close if it is still available; otherwise it closes. */
    private fun onSessionEnd() {
        // The flag is cleared before endBetSession is called, so it receives the updated
        // isCloseAvailable; ending Close therefore passes false.
        if (session == "Open") isOpenAvailable = false else isCloseAvailable = false
        endBetSession(session, isCloseAvailable) {
            // session is set before refreshSession, so the pill and the new countdown both use
            // Close and its time.
            session = "Close"
            refreshSession()
        }
    }

    fun showToast(message: String) = showShortToast(message)

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so onSessionEnd does not run after destroy.
        timer?.cancel()
    }

    /** The selected panas as chips; a chip's remove button hands its pana to [onRemove]. */
    class PanaAdapter(
        panas: List<String>,
        @JvmField val onRemove: PanaRemovalHandler
    ) : BetRowAdapter<String>(panas, R.layout.item_pana_chip) {
        /**
         * Sets the pana text and a fresh remove listener on every bind, because a recycled row may
         * have shown another pana.
         */
        override fun bind(row: View, item: String) {
            row.findViewById<TextView>(R.id.tvPanaNumber).text = item
            row.findViewById<View>(R.id.btnRemove).setOnClickListener(CardAndRowClickListener(this, 0, item))
        }
    }
}
