package com.vellanix.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bidding.CardAndRowClickListener
import app.bidding.BaseActivity
import app.bidding.MotorBid
import app.bidding.MotorPanaTextWatcher
import app.bidding.MotorSubmitClickListener
import app.bidding.MotorBidRemover
import app.bidding.SessionMenuListener
import app.bidding.WalletUpiBindingKt
import app.dialogs.PrefManager
import app.ui.listeners.ActionClickListener
import com.google.android.material.chip.ChipGroup
import com.vellanix.R
import com.vellanix.network.BidBatchApi
import retrofit2.Response

/**
 * SP Motor (gtype 3) and DP Motor (gtype 4): 4 to 6 digits give every single or double pana made
 * of them as preselected chips; Add All puts the selected ones in the bid list at one points value.
 */
class MotorActivity : BaseActivity() {

    lateinit var prefManager: PrefManager
    lateinit var digitsInput: EditText
    lateinit var pointsInput: EditText
    lateinit var chipGroupPanas: ChipGroup
    lateinit var tvGeneratedLabel: TextView
    lateinit var tvNoPanas: TextView
    lateinit var btnAddAll: Button
    lateinit var bidsAdapter: MotorAdapter
    lateinit var btnSubmit: Button
    private lateinit var tvTimer: TextView
    private lateinit var sessionPillContainer: LinearLayout
    private lateinit var tvSessionPill: TextView
    private lateinit var tvTotalBids: TextView
    private lateinit var tvTotalPoints: TextView

    /** The panas the typed digits make, in String order (one chip each). */
    @JvmField val generatedPanas = ArrayList<String>()
    /** The checked chips. */
    @JvmField val selectedPanas = LinkedHashSet<String>()
    /**
     * The bids waiting to be submitted; the totals and the adapter read this same list.
     */
    @JvmField val bids = ArrayList<MotorBid>()
    /** 3 generates single panas, any other value double panas. */
    @JvmField var panaType = 3
    @JvmField var gameTypeId = 3
    @JvmField var gameName = ""
    /** "Open" or "Close". */
    @JvmField var session = "Open"
    @JvmField var isOpenAvailable = true
    @JvmField var isCloseAvailable = true
    @JvmField var openTime = ""
    @JvmField var closeTime = ""
    /**
     * Set for Starline, where the session menu stays shut and only Open is offered.
     */
    private var forceOpenOnly = false
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_motor)
        prefManager = PrefManager(this)

        gameName = intent.getStringExtra("game_name") ?: "Market"
        val typeName = intent.getStringExtra("game_type") ?: "Motor"
        gameTypeId = intent.getIntExtra("gtype", 3)
        // The gtype decides the pana kind: 3 gives single panas, and 4 or anything else gives
        // double panas.
        panaType = gameTypeId
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""
        forceOpenOnly = intent.getBooleanExtra("force_open_session_only", false)
        // The first session is picked from the intent and the two times together, along with
        // whether each session can still be bid.
        val (openAvailable, closeAvailable, startSession) = startingSession(intent, openTime, closeTime)
        isOpenAvailable = openAvailable
        isCloseAvailable = closeAvailable
        session = startSession

        showBetTitle(gameName, typeName)
        tvTimer = findViewById(R.id.tvTimer)
        sessionPillContainer = findViewById(R.id.sessionPillContainer)
        tvSessionPill = findViewById(R.id.tvSessionPill)
        digitsInput = findViewById(R.id.etDigits)
        tvGeneratedLabel = findViewById(R.id.tvGeneratedLabel)
        chipGroupPanas = findViewById(R.id.chipGroupPanas)
        tvNoPanas = findViewById(R.id.tvNoPanas)
        pointsInput = findViewById(R.id.etPoints)
        btnAddAll = findViewById(R.id.btnAddAll)
        tvTotalBids = findViewById(R.id.tvTotalBids)
        tvTotalPoints = findViewById(R.id.tvTotalPoints)
        btnSubmit = findViewById(R.id.btnSubmit)

        bidsAdapter = MotorAdapter(bids, MotorBidRemover(this))
        val rvBids = findViewById<RecyclerView>(R.id.rvBids)
        rvBids.layoutManager = LinearLayoutManager(this)
        rvBids.adapter = bidsAdapter

        findViewById<ImageView>(R.id.btnBack).setOnClickListener(MotorSubmitClickListener(this, 0))
        sessionPillContainer.setOnClickListener { showSessionMenu(it) }
        digitsInput.addTextChangedListener(MotorPanaTextWatcher(this))
        btnAddAll.setOnClickListener(ActionClickListener(9, this))
        btnSubmit.setOnClickListener(MotorSubmitClickListener(this, 1))
        WalletUpiBindingKt.bindWalletUpiIcon(this)
        loadBetWalletBalance(prefManager)

        updateSessionPill()
        startCountdown()
        updateTotals()
    }

    /** The Open/Close menu; a session that is over stays listed but disabled. */
    private fun showSessionMenu(anchor: View) {
        // Starline offers only the Open session.
        if (forceOpenOnly) return
        popupSessionMenu(anchor, isOpenAvailable, isCloseAvailable, SessionMenuListener(this, 1))
    }

    /** True while [session] ("Open" or "Close") is available and its time has not passed. */
    fun isSessionOpen(session: String): Boolean =
        betSessionOpen(session, isOpenAvailable, isCloseAvailable, openTime, closeTime)

    /** The Add All button shows how many chips are selected. */
    fun updateSummary() {
        // With nothing selected the button is off and reads "ADD ALL"; with 4 chips it reads "ADD
        // ALL (4)".
        btnAddAll.isEnabled = selectedPanas.isNotEmpty()
        btnAddAll.text = if (selectedPanas.isEmpty()) "ADD ALL" else "ADD ALL (${selectedPanas.size})"
    }

    /** The bid list's count and points, and the Add All button. */
    fun updateTotals() {
        tvTotalBids.text = bids.size.toString()
        tvTotalPoints.text = bids.sumOf { it.points }.toString()
        // Called here so every change to the bid list also refreshes the Add All button.
        updateSummary()
    }

    fun updateSessionPill() {
        showSessionPill(tvSessionPill, sessionPillContainer, session, isOpenAvailable, isCloseAvailable)
    }

    /** Shows the current session and counts down to its time. */
    fun refreshSession() {
        updateSessionPill()
        startCountdown()
    }

    fun startCountdown() {
        // Any running countdown is cancelled first so only one timer can call onSessionEnd.
        timer?.cancel()
        // In Open the count runs to openTime, and in Close to closeTime.
        timer = startSessionCountdown(tvTimer, if (session == "Open") openTime else closeTime) { onSessionEnd() }
    }

    /** When Open ends the screen moves to Close if it is still available; otherwise it closes. */
    private fun onSessionEnd() {
        // The session that ended is marked unavailable before endBetSession, so it cannot be
        // chosen again from the menu.
        if (session == "Open") isOpenAvailable = false else isCloseAvailable = false
        endBetSession(session, isCloseAvailable) {
            // Runs only when endBetSession moves the screen on to Close.
            session = "Close"
            refreshSession()
        }
    }

    fun parseBidResponse(response: Response<Any>): Pair<Boolean, String?> = BidBatchApi.parseResult(response)

    fun showToast(message: String) = showShortToast(message)

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled so the countdown cannot run onSessionEnd after the screen is gone.
        timer?.cancel()
    }

    /** The bid list; the delete button hands the bid's id to [onRemove]. */
    class MotorAdapter(
        bids: List<MotorBid>,
        @JvmField val onRemove: MotorBidRemover
    ) : BetRowAdapter<MotorBid>(bids, R.layout.item_panna_bid) {
        override fun bind(row: View, item: MotorBid) {
            row.findViewById<TextView>(R.id.tvPana).text = item.pana
            row.findViewById<TextView>(R.id.tvPoints).text = item.points.toString()
            row.findViewById<TextView>(R.id.tvSession).text = item.session
            // The delete tap carries this row's bid, so removal is by that bid and not by row
            // position.
            row.findViewById<View>(R.id.btnDelete).setOnClickListener(CardAndRowClickListener(this, 4, item))
        }
    }
}
