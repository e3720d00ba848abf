/*
 * Sets up the SP DP TP screen from the launch intent and keeps panaList, its adapter and the
 * totals row in step. The Fetch button rebuilds panaList from PanaTables for the entered digit and
 * the ticked types. Remove buttons go through PanaRemoveHandler, and edits to the points field go
 * through SpdptpTextWatcher. The totals are recomputed from the list size and the typed points
 * rather than stored per bid. A countdown follows the current session; on expiry that session is
 * marked unavailable and control passes to the base class's endBetSession. Back, reset, the
 * session menu and submit go through two listener classes, told apart by case number.
 */
package com.vellanix.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bidding.BaseActivity
import app.bidding.PanaWithTypeComparator
import app.bidding.MultiActionClickListener
import app.bidding.PanaRemoveHandler
import app.bidding.PanaWithType
import app.bidding.SpdptpBackOrResetListener
import app.bidding.SpdptpMenuOrSubmitListener
import app.bidding.SpdptpTextWatcher
import app.bidding.WalletUpiBindingKt
import app.data.PanaTables
import app.dialogs.PrefManager
import com.vellanix.R
import com.vellanix.network.BidBatchApi
import retrofit2.Response
import java.time.LocalTime

/**
 * SP DP TP: for one digit, fetch its single, double and/or triple panas (each pana keeps its own
 * game type 3, 4 or 5) into a list, remove any, and bid one points value on each.
 */
class SPDPTPActivity : BaseActivity() {


    lateinit var prefManager: PrefManager
    lateinit var etPoints: EditText
    lateinit var btnSubmit: Button
    lateinit var panaAdapter: PanaAdapter
    private lateinit var tvTimer: TextView
    private lateinit var sessionPillContainer: LinearLayout
    private lateinit var tvSessionPill: TextView
    private lateinit var etDigit: EditText
    private lateinit var cbSP: CheckBox
    private lateinit var cbDP: CheckBox
    private lateinit var cbTP: CheckBox
    private lateinit var tvEmptyPanas: TextView
    private lateinit var tvTotalBids: TextView
    private lateinit var tvTotalPoints: TextView

    /**
     * Shared by reference with panaAdapter. fetchPanas clears and refills it in place, so the
     * adapter always sees the same list object.
     */
    @JvmField val panaList = ArrayList<PanaWithType>()
    /** Set for Starline (force_open_session_only): the session menu does not open. */
    @JvmField var sessionLocked = false
    /**
     * Both start true and are then set from startingSession in onCreate. onSessionEnd turns off
     * whichever one has run out.
     */
    @JvmField var openAvailable = true
    @JvmField var closeAvailable = true
    /** "Open" or "Close". */
    @JvmField var session = "Open"
    @JvmField var openTime = ""
    @JvmField var closeTime = ""
    @JvmField var gameName = ""
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spdptp)
        prefManager = PrefManager(this)

        gameName = intent.getStringExtra("game_name") ?: "Market"
        val typeName = intent.getStringExtra("game_type") ?: "SP DP TP"
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""
        sessionLocked = intent.getBooleanExtra("force_open_session_only", false)
        // startingSession returns open availability, close availability and the starting session,
        // in that order.
        val (open, close, startSession) = startingSession(intent, openTime, closeTime)
        openAvailable = open
        closeAvailable = close
        session = startSession

        showBetTitle(gameName, typeName)
        tvTimer = findViewById(R.id.tvTimer)
        sessionPillContainer = findViewById(R.id.sessionPillContainer)
        tvSessionPill = findViewById(R.id.tvSessionPill)
        etDigit = findViewById(R.id.etDigit)
        cbSP = findViewById(R.id.cbSP)
        cbDP = findViewById(R.id.cbDP)
        cbTP = findViewById(R.id.cbTP)
        tvEmptyPanas = findViewById(R.id.tvEmptyPanas)
        etPoints = findViewById(R.id.etPoints)
        tvTotalBids = findViewById(R.id.tvTotalBids)
        tvTotalPoints = findViewById(R.id.tvTotalPoints)
        btnSubmit = findViewById(R.id.btnSubmit)

        panaAdapter = PanaAdapter(panaList, PanaRemoveHandler(this))
        val rvPanas = findViewById<RecyclerView>(R.id.rvPanas)
        rvPanas.layoutManager = LinearLayoutManager(this)
        rvPanas.adapter = panaAdapter

        // Cases 0 and 1 of the same listener class tell back and reset apart. The session pill and
        // submit follow the same pattern with SpdptpMenuOrSubmitListener.
        findViewById<ImageView>(R.id.btnBack).setOnClickListener(SpdptpBackOrResetListener(this, 0))
        findViewById<Button>(R.id.btnReset).setOnClickListener(SpdptpBackOrResetListener(this, 1))
        findViewById<Button>(R.id.btnFetch).setOnClickListener { fetchPanas() }
        sessionPillContainer.setOnClickListener(SpdptpMenuOrSubmitListener(this, 0))
        btnSubmit.setOnClickListener(SpdptpMenuOrSubmitListener(this, 1))
        // Points edits are watched because the total points depend on the typed value as well as
        // on the list.
        etPoints.addTextChangedListener(SpdptpTextWatcher(this))
        WalletUpiBindingKt.bindWalletUpiIcon(this)
        loadBetWalletBalance(prefManager)

        // The totals are drawn once for the empty list, which also shows the empty-panas message.
        updateSessionPill()
        startCountdown()
        updateTotals()
    }

    /** Puts the ticked types' panas of the entered digit in the list, sorted by pana. */
    private fun fetchPanas() {
        // toIntOrNull also accepts several digits or a minus sign, so "12" or "-1" parse here and
        // are then refused by the 0..9 range check below.
        val digit = etDigit.text.toString().trim().toIntOrNull()
        // Pairs each checkbox with its game type and keeps the ticked ones in SP, DP, TP order.
        // For example, SP and TP ticked gives [3, 5].
        val types = listOf(cbSP to 3, cbDP to 4, cbTP to 5).filter { it.first.isChecked }.map { it.second }
        // The digit is checked before the types, so when both are wrong only the digit message
        // shows. Neither failure changes the current list.
        if (digit == null || digit !in 0..9) {
            showToast("Please enter a digit (0-9)")
            return
        }
        if (types.isEmpty()) {
            showToast("Please select SP, DP or TP")
            return
        }
        // The old list is cleared only after both checks pass, and is then refilled for every
        // ticked type.
        panaList.clear()
        for (type in types) {
            // mapForType gives a map from digit to panas. A digit with no entry adds nothing,
            // which can leave the list empty; updateTotals then shows the empty message.
            PanaTables.mapForType(type)[digit]?.forEach { panaList.add(PanaWithType(it, type)) }
        }
        // sortWith needs a Comparator<PanaWithType>. The cast supplies that type, and the
        // annotation silences the unchecked warning the cast raises.
        @Suppress("UNCHECKED_CAST")
        panaList.sortWith(PanaWithTypeComparator<PanaWithType>() as Comparator<PanaWithType>)
        // The whole list may have changed, so every row is redrawn.
        panaAdapter.notifyDataSetChanged()
        updateTotals()
    }

    /**
     * Wraps the base class's parseSessionTime. It returns a LocalTime or null.
     */
    fun parseTime(time: String): LocalTime? = parseSessionTime(time)

    /** Pana count times points. */
    fun updateTotals() {
        // Totals are recomputed from the list size and the points field each time. For example, 12
        // panas at 10 points show 12 and 120; empty or non-numeric points count as 0.
        val count = panaList.size
        // The empty message shows exactly when the list has no panas, including after a fetch that
        // found none.
        tvEmptyPanas.visibility = if (count == 0) View.VISIBLE else View.GONE
        val points = etPoints.text.toString().trim().toIntOrNull() ?: 0
        tvTotalBids.text = count.toString()
        tvTotalPoints.text = (count * points).toString()
    }

    fun updateSessionPill() {
        showSessionPill(tvSessionPill, sessionPillContainer, session, openAvailable, closeAvailable)
    }

    /** After a session pick: count down to the new session's time. */
    fun onSessionChanged() {
        startCountdown()
    }

    fun startCountdown() {
        // The old timer is cancelled first, so only one countdown is live at a time.
        timer?.cancel()
        timer = startSessionCountdown(tvTimer, if (session == "Open") openTime else closeTime) { onSessionEnd() }
    }

    /** When Open ends the screen moves to Close if it is still available; otherwise it closes. */
    private fun onSessionEnd() {
        // The ended session is marked unavailable before endBetSession reads closeAvailable.
        if (session == "Open") openAvailable = false else closeAvailable = false
        endBetSession(session, closeAvailable) {
            // Runs only on the move to Close. The pill and countdown then switch to the close
            // time.
            session = "Close"
            updateSessionPill()
            startCountdown()
        }
    }

    fun parseBidResponse(response: Response<Any>): Pair<Boolean, String?> = BidBatchApi.parseResult(response)

    fun showToast(message: String) = showShortToast(message)

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its finish callback cannot run after the screen is destroyed.
        timer?.cancel()
    }

    /** The fetched panas with their type; the remove button hands the entry to [onSelect]. */
    class PanaAdapter(
        panas: List<PanaWithType>,
        @JvmField val onSelect: PanaRemoveHandler
    ) : BetRowAdapter<PanaWithType>(panas, R.layout.item_spdptp_pana) {
        override fun bind(row: View, item: PanaWithType) {
            row.findViewById<TextView>(R.id.tvPana).text = item.pana
            // Type 3 shows SP and 4 shows DP. Any other value, which fetchPanas only produces as
            // 5, shows TP.
            row.findViewById<TextView>(R.id.tvType).text = when (item.type) {
                3 -> "SP"
                4 -> "DP"
                else -> "TP"
            }
            // Set again every time a row is reused. It carries the entry itself rather than its
            // position.
            row.findViewById<View>(R.id.btnRemove).setOnClickListener(MultiActionClickListener(this, 4, item))
        }
    }
}
