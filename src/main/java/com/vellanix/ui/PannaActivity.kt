/*
 * Builds the panna bid screen from the launch intent's extras and keeps three things in step: the
 * suggestion grid fed from suggestions, the bid list in bids, and the totals row. Typing goes
 * through PannaSearchWatcher. The Add button validates input in onAddClicked. Delete buttons in
 * the list go through BidRemover, and refreshBidList then redraws the list and totals. A countdown
 * follows the current session; when it runs out, onSessionEnd marks that session unavailable and
 * hands over to the base class's endBetSession. The wallet balance is fetched on the IO dispatcher
 * only when a mobile number is stored.
 */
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
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bidding.BaseActivity
import app.bidding.BidRemover
import app.bidding.PannaFetchBalance
import app.bidding.GenericClickListener
import app.bidding.MultiActionClickListener
import app.bidding.PanaBid
import app.bidding.PanaSuggestionSelector
import app.bidding.PannaClickListener
import app.bidding.PannaSearchWatcher
import app.bidding.ViewClickDispatcher
import app.bidding.WalletUpiBindingKt
import app.data.PanaTables
import app.dialogs.PanaCatalog
import app.dialogs.PrefManager
import app.dialogs.SettingsManager
import com.vellanix.R
import com.vellanix.network.BidBatchApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Single, Double or Triple Panna (gtype 3, 4 or 5): type a pana (suggestions come from the valid
 * panas of the type), enter points and add it to the bid list for the chosen session, then submit
 * the list.
 */
class PannaActivity : BaseActivity() {


    lateinit var prefManager: PrefManager
    lateinit var settingsManager: SettingsManager
    lateinit var tvTimer: TextView
    lateinit var sessionPillContainer: LinearLayout
    lateinit var tvSessionPill: TextView
    lateinit var tvWalletBalance: TextView
    lateinit var etPana: EditText
    lateinit var etPoints: EditText
    lateinit var tvSuggestionsLabel: TextView
    lateinit var rvSuggestions: RecyclerView
    lateinit var suggestionAdapter: PanaAdapter
    lateinit var bidsAdapter: BidsAdapter
    lateinit var tvTotalBids: TextView
    lateinit var tvTotalPoints: TextView
    lateinit var btnSubmit: Button
    /**
     * Filled once in onCreate from PanaTables for gameType. It does not change when the session
     * changes.
     */
    lateinit var validPanas: List<String>

    /**
     * Both lists are val and shared by reference with their adapters, so they are changed in
     * place. After any change, the matching adapter must be notified.
     */
    @JvmField val suggestions = ArrayList<String>()
    @JvmField val bids = ArrayList<PanaBid>()
    @JvmField var balance = 0.0
    @JvmField var gameName = ""
    /**
     * Read from the gtype extra, 3 when missing. It selects both validPanas and the catalog used
     * by the pana check in onAddClicked.
     */
    @JvmField var gameType = 3
    @JvmField var openTime = ""
    @JvmField var closeTime = ""
    /** "Open" or "Close". */
    @JvmField var sessionState = "Open"
    /** Set for Starline (force_open_session_only): the session menu does not open. */
    @JvmField var locked = false
    /**
     * Both start true and are then set from startingSession in onCreate. onSessionEnd turns off
     * whichever one has run out.
     */
    @JvmField var openSessionActive = true
    @JvmField var closeSessionActive = true
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_panna)
        prefManager = PrefManager(this)
        settingsManager = SettingsManager(this)

        gameName = intent.getStringExtra("game_name") ?: "Market"
        gameType = intent.getIntExtra("gtype", 3)
        val typeName = intent.getStringExtra("game_type") ?: "Panna"
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""
        locked = intent.getBooleanExtra("force_open_session_only", false)
        // startingSession reads the intent and both times. It returns open availability, close
        // availability and the starting session, and the destructuring takes them in that order.
        val (openAvailable, closeAvailable, session) = startingSession(intent, openTime, closeTime)
        openSessionActive = openAvailable
        closeSessionActive = closeAvailable
        sessionState = session
        validPanas = PanaTables.panasForType(gameType)

        showBetTitle(gameName, typeName)
        tvTimer = findViewById(R.id.tvTimer)
        sessionPillContainer = findViewById(R.id.sessionPillContainer)
        tvSessionPill = findViewById(R.id.tvSessionPill)
        tvWalletBalance = findViewById(R.id.tvWalletBalance)
        etPana = findViewById(R.id.etPana)
        etPoints = findViewById(R.id.etPoints)
        tvSuggestionsLabel = findViewById(R.id.tvSuggestionsLabel)
        rvSuggestions = findViewById(R.id.rvSuggestions)
        tvTotalBids = findViewById(R.id.tvTotalBids)
        tvTotalPoints = findViewById(R.id.tvTotalPoints)
        btnSubmit = findViewById(R.id.btnSubmit)

        suggestionAdapter = PanaAdapter(suggestions, PanaSuggestionSelector(this))
        // Five suggestions per grid row.
        rvSuggestions.layoutManager = GridLayoutManager(this, 5)
        rvSuggestions.adapter = suggestionAdapter
        bidsAdapter = BidsAdapter(bids, BidRemover(this))
        val rvBids = findViewById<RecyclerView>(R.id.rvBids)
        rvBids.layoutManager = LinearLayoutManager(this)
        rvBids.adapter = bidsAdapter

        findViewById<ImageView>(R.id.btnBack).setOnClickListener(PannaClickListener(this, 0))
        sessionPillContainer.setOnClickListener(ViewClickDispatcher(12, this))
        etPana.addTextChangedListener(PannaSearchWatcher(this))
        findViewById<Button>(R.id.btnAdd).setOnClickListener { onAddClicked() }
        btnSubmit.setOnClickListener(PannaClickListener(this, 1))
        WalletUpiBindingKt.bindWalletUpiIcon(this)

        // These run only after every view is found. The pill and countdown use the session chosen
        // above, and refreshTotals shows 0 and 0 for the empty list.
        updateSessionPill()
        startCountdown()
        refreshTotals()
        // getUserMobile may return null. The safe-call trim and the isNullOrEmpty check skip the
        // balance fetch for both a missing and a blank number.
        val mobile = prefManager.getUserMobile()?.trim()
        if (!mobile.isNullOrEmpty()) {
            // The trailing () calls PannaFetchBalance's invoke operator, the same as .invoke().
            lifecycleScope.launch(Dispatchers.IO) { PannaFetchBalance(mobile, this@PannaActivity)() }
        }
    }

    /** Checks the typed pana, points and session, then adds the bid through addBid. */
    private fun onAddClicked() {
        val typed = etPana.text.toString().trim()
        // The digits may be typed in any order: "019" is the single pana 190.
        val pana = if (typed.length == 3) PanaCatalog.findPana(gameType, typed) else null
        // toIntOrNull gives null for empty text, for letters and for values beyond Int range such
        // as "99999999999". All of these are reported as invalid points.
        val points = etPoints.text.toString().trim().toIntOrNull()
        // Only the first failing check is reported, in this order: empty pana, unknown pana, bad
        // points, closed session. For example, an empty pana with empty points reports only the
        // pana.
        when {
            typed.isEmpty() -> showToast("Please enter a pana")
            pana == null -> showToast("Invalid pana for this game")
            points == null || points <= 0 -> showToast("Please enter valid points")
            // The session is checked at the moment of adding, so a bid is refused once the
            // session's time has passed, even if the countdown has not fired yet.
            !isSessionOpen(sessionState) -> showToast("$sessionState session is closed")
            else -> addBid(points, pana)
        }
    }

    /** Called by addBid after the bid is in the list and both fields are cleared. */
    fun resetForm() {
        refreshTotals()
        // Focus returns to the pana field, ready for the next entry.
        etPana.requestFocus()
    }

    /** True while [session] ("Open" or "Close") is available and its time has not passed. */
    fun isSessionOpen(session: String): Boolean =
        betSessionOpen(session, openSessionActive, closeSessionActive, openTime, closeTime)

    /**
     * The points total is the plain sum of each bid's points. For example, bids of 10 and 25 show
     * 2 bids and 35 points.
     */
    fun refreshTotals() {
        tvTotalBids.text = bids.size.toString()
        tvTotalPoints.text = bids.sumOf { it.points }.toString()
    }

    fun refreshBidList() {
        // notifyDataSetChanged redraws every row because the caller does not say which row
        // changed. refreshTotals then keeps the totals in line with the list.
        bidsAdapter.notifyDataSetChanged()
        refreshTotals()
    }

    fun updateSessionPill() {
        showSessionPill(tvSessionPill, sessionPillContainer, sessionState, openSessionActive, closeSessionActive)
    }

    /** Counts down to the open time in the Open session and to the close time otherwise. */
    fun startCountdown() {
        // The previous timer is cancelled first so that two countdowns never run at once and
        // onSessionEnd cannot fire twice from this screen.
        timer?.cancel()
        timer = startSessionCountdown(tvTimer, if (sessionState == "Open") openTime else closeTime) { onSessionEnd() }
    }

    /** When Open ends the screen moves to Close if it is still available; otherwise it closes. */
    private fun onSessionEnd() {
        // The ended session is marked unavailable before endBetSession runs, so it receives the
        // updated close availability when choosing its path.
        if (sessionState == "Open") openSessionActive = false else closeSessionActive = false
        endBetSession(sessionState, closeSessionActive) {
            // Runs only on the switch to Close. The pill and countdown are then redone for the
            // close time.
            sessionState = "Close"
            updateSessionPill()
            startCountdown()
        }
    }

    /**
     * Delegates to BidBatchApi.parseResult, the same parser the other bid screens use. The Pair
     * holds a success flag and an optional message.
     */
    fun parseBidResult(response: Response<Any>): Pair<Boolean, String?> = BidBatchApi.parseResult(response)

    fun showToast(message: String) = showShortToast(message)

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer keeps its finish callback from reaching the activity after it is
        // destroyed.
        timer?.cancel()
    }

    /** The suggestion grid; a tap hands the pana to [onPanaSelected]. */
    class PanaAdapter(
        panas: List<String>,
        @JvmField val onPanaSelected: PanaSuggestionSelector
    ) : BetRowAdapter<String>(panas, R.layout.item_pana_suggestion) {
        override fun bind(row: View, item: String) {
            row.findViewById<TextView>(R.id.tvPana).text = item
            row.setOnClickListener(MultiActionClickListener(this, 3, item))
        }
    }

    /** The bid list; the delete button hands the bid's id to [onDelete]. */
    class BidsAdapter(
        private val bids: List<PanaBid>,
        @JvmField val onDelete: BidRemover
    ) : RecyclerView.Adapter<BidsAdapter.BidViewHolder>() {

        /**
         * Looks up the row's views once, when the holder is created, so each bind only sets text
         * and the listener.
         */
        class BidViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            val tvPana: TextView = view.findViewById(R.id.tvPana)
            val tvPoints: TextView = view.findViewById(R.id.tvPoints)
            val tvSession: TextView = view.findViewById(R.id.tvSession)
            val btnDelete: View = view.findViewById(R.id.btnDelete)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BidViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_panna_bid, parent, false)
        )

        override fun onBindViewHolder(holder: BidViewHolder, position: Int) {
            val bid = bids[position]
            holder.tvPana.text = bid.pana
            holder.tvPoints.text = bid.points.toString()
            holder.tvSession.text = bid.session
            // The listener is set again on every bind because holders are reused for other
            // positions. It carries the bid itself, not its position.
            holder.btnDelete.setOnClickListener(GenericClickListener(this, 4, bid))
        }

        /**
         * Reads the shared list's current size, so the count follows the list at once. Rows are
         * only redrawn after a notify call, though.
         */
        override fun getItemCount() = bids.size
    }
}
