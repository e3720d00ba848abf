package com.vellanix.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bidding.ActionClickListener2
import app.bidding.BaseActivity
import app.bidding.MotorBid
import app.bidding.MotorPanaTextWatcher
import app.bidding.MotorSubmitClickListener
import app.bidding.RemoveBidLambda
import app.bidding.SessionMenuListener
import app.bidding.WalletUpiBindingKt
import app.bidding.showWalletBalance
import app.dialogs.PrefManager
import app.ui.listeners.ActionClickListener
import com.google.android.material.chip.ChipGroup
import com.vellanix.R
import com.vellanix.network.BidBatchApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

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
    private var forceOpenOnly = false
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_motor)
        prefManager = PrefManager(this)

        gameName = intent.getStringExtra("game_name") ?: "Market"
        val typeName = intent.getStringExtra("game_type") ?: "Motor"
        gameTypeId = intent.getIntExtra("gtype", 3)
        panaType = gameTypeId
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""
        forceOpenOnly = intent.getBooleanExtra("force_open_session_only", false)
        val (openAvailable, closeAvailable, startSession) = startingSession(intent, openTime, closeTime)
        isOpenAvailable = openAvailable
        isCloseAvailable = closeAvailable
        session = startSession

        findViewById<TextView>(R.id.tvGameName).text = "${gameName.uppercase()} ${typeName.uppercase()}".trim()
        findViewById<TextView>(R.id.tvDate).text = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Date())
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

        bidsAdapter = MotorAdapter(bids, RemoveBidLambda(this))
        val rvBids = findViewById<RecyclerView>(R.id.rvBids)
        rvBids.layoutManager = LinearLayoutManager(this)
        rvBids.adapter = bidsAdapter

        findViewById<ImageView>(R.id.btnBack).setOnClickListener(MotorSubmitClickListener(this, 0))
        sessionPillContainer.setOnClickListener { showSessionMenu(it) }
        digitsInput.addTextChangedListener(MotorPanaTextWatcher(this))
        btnAddAll.setOnClickListener(ActionClickListener(9, this))
        btnSubmit.setOnClickListener(MotorSubmitClickListener(this, 1))
        WalletUpiBindingKt.bindWalletUpiIcon(this)
        prefManager.getMobile()?.trim()?.let { mobile ->
            lifecycleScope.launch(Dispatchers.IO) { showWalletBalance(mobile) { _, text -> findViewById<TextView>(R.id.tvWalletBalance).text = text } }
        }

        updateSessionPill()
        startCountdown()
        updateTotals()
    }

    /** The Open/Close menu; a session that is over stays listed but disabled. */
    private fun showSessionMenu(anchor: View) {
        // Starline offers only the Open session.
        if (forceOpenOnly) return
        val popup = PopupMenu(this, anchor)
        popup.menu.add(0, 1, 0, "Open").isEnabled = isOpenAvailable
        popup.menu.add(0, 2, 0, "Close").isEnabled = isCloseAvailable
        popup.setOnMenuItemClickListener(SessionMenuListener(this, 1))
        popup.show()
    }

    /** True while [session] ("Open" or "Close") is available and its time has not passed. */
    fun isSessionOpen(session: String): Boolean =
        if (session.equals("Open", true)) isOpenAvailable && !sessionTimePassed(openTime)
        else isCloseAvailable && !sessionTimePassed(closeTime)

    /** The Add All button shows how many chips are selected. */
    fun updateSummary() {
        btnAddAll.isEnabled = selectedPanas.isNotEmpty()
        btnAddAll.text = if (selectedPanas.isEmpty()) "ADD ALL" else "ADD ALL (${selectedPanas.size})"
    }

    /** The bid list's count and points, and the Add All button. */
    fun updateTotals() {
        tvTotalBids.text = bids.size.toString()
        tvTotalPoints.text = bids.sumOf { it.points }.toString()
        updateSummary()
    }

    fun updateSessionPill() {
        tvSessionPill.text = if (session == "Open") "OPEN" else "CLOSE"
        // Dimmed only when both sessions are over.
        sessionPillContainer.alpha = if (isOpenAvailable || isCloseAvailable) 1.0f else 0.5f
    }

    /** Shows the current session and counts down to its time. */
    fun refreshSession() {
        updateSessionPill()
        startCountdown()
    }

    fun startCountdown() {
        timer?.cancel()
        timer = startSessionCountdown(tvTimer, if (session == "Open") openTime else closeTime) { onSessionEnd() }
    }

    /** When Open ends the screen moves to Close if it is still available; otherwise it closes. */
    private fun onSessionEnd() {
        if (session == "Open") {
            isOpenAvailable = false
            if (isCloseAvailable) {
                session = "Close"
                refreshSession()
                showToast("Open session closed! Switched to Close session.")
                return
            }
            showToast("Market is now fully closed!")
        } else {
            isCloseAvailable = false
            showToast("Close session closed! Market is now fully closed.")
        }
        finish()
    }

    fun parseBidResponse(response: Response<Any>): Pair<Boolean, String?> = BidBatchApi.parseResult(response)

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    /** The bid list; the delete button hands the bid's id to [onRemove]. */
    class MotorAdapter(
        private val bids: List<MotorBid>,
        @JvmField val onRemove: RemoveBidLambda
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_panna_bid, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val bid = bids[position]
            holder.itemView.findViewById<TextView>(R.id.tvPana).text = bid.pana
            holder.itemView.findViewById<TextView>(R.id.tvPoints).text = bid.points.toString()
            holder.itemView.findViewById<TextView>(R.id.tvSession).text = bid.session
            holder.itemView.findViewById<View>(R.id.btnDelete).setOnClickListener(ActionClickListener2(this, 4, bid))
        }

        override fun getItemCount() = bids.size
    }
}
