/*
 * Runs the Half Sangam bid-entry screen. It reads market details from the launching intent, picks
 * the Open or Close session by comparing the current time with each session's end time, and counts
 * down to that end, closing the screen when it is reached. Bids typed into the visible session
 * form are checked and appended to the shared bids list, which the inner adapter displays and
 * whose totals updateTotals recomputes after every add or delete. The wallet balance is fetched on
 * creation and gates submission. The session pill's text is the record of the active session, and
 * isCloseSession, the countdown and the pill toggle all read it.
 */
package com.vellanix.ui

import java.time.format.DateTimeFormatter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bidding.BaseActivity
import app.bidding.HalfSangamClickListener
import app.bidding.WalletUpiBindingKt.bindWalletUpiIcon
import com.vellanix.R
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.time.Duration
import java.time.LocalTime
import java.util.Locale

class HalfSangamActivity : BaseActivity() {

    lateinit var btnBack: ImageView
    lateinit var tvGameName: TextView
    lateinit var tvMarketName: TextView
    lateinit var tvTimer: TextView
    lateinit var tvDate: TextView
    lateinit var sessionPillContainer: LinearLayout
    lateinit var tvSessionPill: TextView
    
    // Open Session Form
    lateinit var cardOpenSession: LinearLayout
    lateinit var etOpenDigit: EditText
    lateinit var etClosePanna: EditText
    lateinit var etOpenPoints: EditText
    lateinit var btnAddOpenBid: Button
    
    // Close Session Form
    lateinit var cardCloseSession: LinearLayout
    lateinit var etOpenPanna: EditText
    lateinit var etCloseDigit: EditText
    lateinit var etClosePoints: EditText
    lateinit var btnAddCloseBid: Button

    lateinit var rvBids: RecyclerView
    lateinit var tvEmptyBids: TextView
    lateinit var tvTotalBids: TextView
    lateinit var tvTotalPoints: TextView
    lateinit var tvWalletBalance: TextView
    lateinit var btnSubmit: Button

    /**
     * The adapter holds this same list, so every change here must be followed by
     * notifyDataSetChanged and updateTotals to keep the rows and the totals in step.
     */
    @JvmField val bids = java.util.ArrayList<HalfSangamBid>()
    /**
     * Holds the fetched balance truncated to a whole number. It stays 0 until fetchBalance
     * succeeds, so until then any positive total fails the submit check.
     */
    @JvmField var walletBalance: Int = 0
    private var gameType: String = ""
    var gameName: String = ""
    lateinit var bidsAdapter: BidsAdapter
    /**
     * These are times of day as text in the "hh:mm a" form, for example "03:30 pm". They are
     * uppercased before parsing, and an empty or malformed value makes both time checks fail.
     */
    private var openTime: String = ""
    private var closeTime: String = ""
    /**
     * Only one timer is kept: startCountdown cancels this one before replacing it, and onDestroy
     * cancels it.
     */
    private var countDownTimer: BettingCountdownTimer? = null

    /**
     * For an Open bid, digit is the open digit and panna is the close panna. For a Close bid,
     * digit is the close digit and panna is the open panna.
     */
    data class HalfSangamBid(@JvmField val session: String, @JvmField val digit: String, @JvmField val panna: String, @JvmField val points: Int) {
        /**
         * Takes points first and forwards to the primary constructor in its field order.
         */
        constructor(points: Int, session: String, digit: String, panna: String) : this(session, digit, panna, points)
    }

    companion object {

        /** Interprets backend bid response. */
        fun parseBidResponse(response: Response<*>): Pair<Boolean, String?> {
            // Returns the pair (success, message to show). A non-2xx code maps to a fixed message:
            // 503 gives false with the Bid History hint, and 404 gives false with "Request failed
            // (404)".
            if (!response.isSuccessful) {
                val message = when (response.code()) {
                    429, 408 -> "Server busy. Please try again in a moment."
                    500, 502, 503, 504 -> "Server busy. Please check Bid History — if missing, try again."
                    else -> "Request failed (${response.code()}). Please try again."
                }
                return Pair(false, message)
            }
            // For a 2xx reply, success comes from the body's "success" entry. It defaults to true
            // when the body is not a map or has no Boolean there, and the message is the body's
            // "message" string or null.
            val body = response.body() as? Map<*, *>
            val success = body?.get("success") as? Boolean ?: true
            val serverMessage = body?.get("message") as? String
            return Pair(success, serverMessage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_half_sangam)

        intent.getIntExtra("game_id", 0)
        // Missing extras fall back to these defaults. An empty open or close time makes
        // isSessionOpen return false for that session.
        gameType = intent.getStringExtra("game_type") ?: "Half Sangam"
        gameName = intent.getStringExtra("game_name") ?: "Market"
        openTime = intent.getStringExtra("open_time") ?: ""
        closeTime = intent.getStringExtra("close_time") ?: ""
        val closeSessionOnly = intent.getBooleanExtra("close_session_only", false)

        initViews()

        tvGameName.text = gameType.uppercase(Locale.getDefault())
        tvMarketName.text = gameName
        
        val sdf = java.text.SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.getDefault())
        tvDate.text = sdf.format(java.util.Date())

        bindWalletUpiIcon(this)
        
        btnBack.setOnClickListener { onBackPressed() }

        setupRecyclerView()
        setupListeners()
        
        // Default to Open Session; with only the close session left it starts on Close.
        if (closeSessionOnly && isSessionOpen("Close")) {
            setSession("Close")
        } else if (!isSessionOpen("Open")) {
            // This branch runs when Close was not requested or is already over, and the open time
            // has passed or cannot be parsed. The screen then shows the message and finishes.
            Toast.makeText(this, "Half Sangam betting is closed. Open session has ended.", Toast.LENGTH_LONG).show()
            finish()
        } else {
            setSession("Open")
        }
        // setSession has already started a countdown, so this call cancels that timer and starts
        // it again.
        startCountdown()
        fetchBalance()
    }

    private fun initViews() {
        btnBack = findViewById(R.id.btnBack)
        tvGameName = findViewById(R.id.tvGameName)
        tvMarketName = findViewById(R.id.tvMarketName)
        tvTimer = findViewById(R.id.tvTimer)
        tvDate = findViewById(R.id.tvDate)
        sessionPillContainer = findViewById(R.id.sessionPillContainer)
        tvSessionPill = findViewById(R.id.tvSessionPill)
        
        cardOpenSession = findViewById(R.id.cardOpenSession)
        etOpenDigit = findViewById(R.id.etOpenDigit)
        etClosePanna = findViewById(R.id.etClosePanna)
        etOpenPoints = findViewById(R.id.etOpenPoints)
        btnAddOpenBid = findViewById(R.id.btnAddOpenBid)
        
        cardCloseSession = findViewById(R.id.cardCloseSession)
        etOpenPanna = findViewById(R.id.etOpenPanna)
        etCloseDigit = findViewById(R.id.etCloseDigit)
        etClosePoints = findViewById(R.id.etClosePoints)
        btnAddCloseBid = findViewById(R.id.btnAddCloseBid)

        rvBids = findViewById(R.id.rvBids)
        tvEmptyBids = findViewById(R.id.tvEmptyBids)
        tvTotalBids = findViewById(R.id.tvTotalBids)
        tvTotalPoints = findViewById(R.id.tvTotalPoints)
        tvWalletBalance = findViewById(R.id.tvWalletBalance)
        btnSubmit = findViewById(R.id.btnSubmit)
    }

    private fun setupRecyclerView() {
        // The delete callback removes by the position given at bind time, then refreshes the whole
        // list and the totals.
        bidsAdapter = BidsAdapter(bids) { position ->
            bids.removeAt(position)
            bidsAdapter.notifyDataSetChanged()
            updateTotals()
        }
        rvBids.layoutManager = LinearLayoutManager(this)
        rvBids.adapter = bidsAdapter
    }

    private fun setupListeners() {
        sessionPillContainer.setOnClickListener {
            val current = tvSessionPill.text.toString()
            // Toggles based on the pill's displayed text. The switch is refused once the target
            // session's end time has passed.
            val newSession = if (current == "OPEN") "Close" else "Open"
            
            if (!isSessionOpen(newSession)) {
                Toast.makeText(this, "$newSession session is closed for betting.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            setSession(newSession)
        }

        btnAddOpenBid.setOnClickListener {
            val digit = etOpenDigit.text.toString()
            val panna = etClosePanna.text.toString()
            val pointsStr = etOpenPoints.text.toString()
            
            if (digit.isEmpty() || panna.isEmpty() || pointsStr.isEmpty()) {
                Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            // Points text that is not a whole number becomes 0 and is rejected below, together
            // with 0 and negative values.
            val points = pointsStr.toIntOrNull() ?: 0
            if (points <= 0) {
                Toast.makeText(this, "Invalid points", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            bids.add(HalfSangamBid("Open", digit, panna, points))
            bidsAdapter.notifyDataSetChanged()
            updateTotals()
            
            // The fields are cleared only after the bid is stored, so a rejected entry keeps what
            // the user typed.
            etOpenDigit.setText("")
            etClosePanna.setText("")
            etOpenPoints.setText("")
        }

        btnAddCloseBid.setOnClickListener {
            val openPanna = etOpenPanna.text.toString()
            val closeDigit = etCloseDigit.text.toString()
            val pointsStr = etClosePoints.text.toString()
            
            if (openPanna.isEmpty() || closeDigit.isEmpty() || pointsStr.isEmpty()) {
                Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // This is the same points rule as the Open form: "50" is accepted, while "abc", "0"
            // and "-5" are not.
            val points = pointsStr.toIntOrNull() ?: 0
            if (points <= 0) {
                Toast.makeText(this, "Invalid points", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Close bids store the close digit in the digit slot and the open panna in the panna
            // slot, which is how the submit sends them (close_digit and open_panna).
            bids.add(HalfSangamBid("Close", closeDigit, openPanna, points))
            bidsAdapter.notifyDataSetChanged()
            updateTotals()
            
            etOpenPanna.setText("")
            etCloseDigit.setText("")
            etClosePoints.setText("")
        }

        btnSubmit.setOnClickListener {
            if (bids.isEmpty()) {
                Toast.makeText(this, "Please add at least one bid", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            // Sums the bids of both sessions. For example, bids of 100 and 50 need a balance of at
            // least 150.
            val totalPoints = bids.sumOf { it.points }
            if (totalPoints > walletBalance) {
                Toast.makeText(this, "Insufficient wallet balance (₹$walletBalance)", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The checks above passed, so the bids go out through the sending listener.
            HalfSangamClickListener(this, 1).onClick(it)
        }
    }

    fun fetchBalance() {
        val sharedPreferences = getSharedPreferences("Sara 777_prefs", MODE_PRIVATE)
        val mobileRaw = sharedPreferences.getString("user_mobile", null)
        // The mobile number stored under user_mobile identifies the wallet. Without it nothing is
        // fetched and no toast is shown.
        val mobile = mobileRaw?.trim() ?: return
            
        // The network call runs on the IO dispatcher, and the UI updates switch back to Main.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
                if (response.isSuccessful && response.body()?.success == true) {
                    val balanceStr = response.body()?.data?.balance
                    // Commas are stripped before parsing, so "1,250.50" becomes 1250.5, which is
                    // shown as ₹1250.50 and stored as 1250 for the submit check. Text that cannot
                    // be parsed counts as 0.0.
                    val balanceVal = balanceStr?.replace(",", "")?.toDoubleOrNull() ?: 0.0
                    walletBalance = balanceVal.toInt()
                    withContext(Dispatchers.Main) {
                        tvWalletBalance.text = "₹" + String.format("%.2f", balanceVal)
                    }
                    // Returning here means the failure toast below is reached only on an
                    // unsuccessful reply or an exception.
                    return@launch
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Without a balance every submit fails the balance check, so the user is told.
            withContext(Dispatchers.Main) {
                Toast.makeText(this@HalfSangamActivity, "Failed to load wallet balance", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun setSession(session: String) {
        // isCloseSession and the pill toggle read this text back, so these exact strings must
        // match the ones they compare against.
        tvSessionPill.text = if (session == "Open") "OPEN" else "CLOSE"
        if (session == "Open") {
            cardOpenSession.visibility = View.VISIBLE
            cardCloseSession.visibility = View.GONE
        } else {
            cardOpenSession.visibility = View.GONE
            cardCloseSession.visibility = View.VISIBLE
        }
        // Restarting makes the countdown target the newly selected session's end time.
        startCountdown()
    }

    fun updateTotals() {
        tvTotalBids.text = bids.size.toString()
        val total = bids.sumOf { it.points }
        tvTotalPoints.text = total.toString()
        
        // A total above the balance only changes color here. The submit handler is what enforces
        // the limit.
        if (total > walletBalance) {
            tvTotalPoints.setTextColor(0xFFF44336.toInt())
        } else {
            tvTotalPoints.setTextColor(android.graphics.Color.BLACK)
        }

        // The empty-state label and the list swap visibility, so exactly one of them shows.
        tvEmptyBids.visibility = if (bids.isEmpty()) View.VISIBLE else View.GONE
        rvBids.visibility = if (bids.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun startCountdown() {
        // Cancelling first means switching sessions never leaves two timers writing to tvTimer.
        countDownTimer?.cancel()
        try {
            val timeFormatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)
            val now = LocalTime.now()
            // The countdown runs to the time of the session the pill shows.
            val endTime = LocalTime.parse((if (isCloseSession()) closeTime else openTime).uppercase(), timeFormatter)

            // LocalTime carries no date, so an end time earlier in the day than now gives a
            // negative duration; that shows zeros and starts no timer. At 14:00 with an end of
            // 03:30 PM, the timer runs for 1h30m.
            val duration = Duration.between(now, endTime)
            if (duration.isNegative) {
                tvTimer.text = "00:00:00"
                return
            }
            
            val millis = duration.toMillis()
            countDownTimer = BettingCountdownTimer(millis, this)
            countDownTimer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
            tvTimer.text = "00:00:00"
        }
    }

    /**
     * Ticks every second and splits the remaining milliseconds into hours, minutes and seconds.
     * For example, 5,025,000 ms shows 01:23:45.
     */
    private class BettingCountdownTimer(millis: Long, private val activity: HalfSangamActivity) : android.os.CountDownTimer(millis, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val hours = millisUntilFinished / (60 * 60 * 1000)
            val minutes = (millisUntilFinished % (60 * 60 * 1000)) / (60 * 1000)
            val seconds = (millisUntilFinished % (60 * 1000)) / 1000
            activity.tvTimer.text = String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }

        /**
         * This runs when the showing session's time is reached, and ends the screen.
         */
        override fun onFinish() {
            activity.tvTimer.text = "00:00:00"
            // Reads the pill at finish time to name the session that ended.
            val session = if (activity.isCloseSession()) "Close" else "Open"
            Toast.makeText(activity, "Half Sangam betting is closed. $session session has ended.", Toast.LENGTH_LONG).show()
            activity.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks and onFinish from touching views or finishing a screen
        // that is already destroyed.
        countDownTimer?.cancel()
    }

    /** The pill is the record of the current session (see setupListeners). */
    fun isCloseSession(): Boolean = tvSessionPill.text.toString() == "CLOSE"

    /**
     * Uses the same parsing as startCountdown. "Open" selects openTime and any other value selects
     * closeTime. A parse failure counts as closed, so an empty close_time extra means the Close
     * session can never be selected.
     */
    fun isSessionOpen(session: String): Boolean {
        return try {
            val timeFormatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)
            val now = LocalTime.now()
            val endTime = if (session == "Open") {
                LocalTime.parse(openTime.uppercase(), timeFormatter)
            } else {
                LocalTime.parse(closeTime.uppercase(), timeFormatter)
            }
            // Open only while the current time is before the end time.
            now.isBefore(endTime)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Binds each bid to a row of item_half_sangam_bid. It reads the list the activity owns and
     * does not change it, leaving removal to onDeleteClick.
     */
    inner class BidsAdapter(val bids: List<HalfSangamBid>, val onDeleteClick: (Int) -> Unit) : RecyclerView.Adapter<BidsAdapter.BidViewHolder>() {
        inner class BidViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvSession: TextView = view.findViewById(R.id.tvSession)
            val tvDigit: TextView = view.findViewById(R.id.tvDigit)
            val tvPanna: TextView = view.findViewById(R.id.tvPanna)
            val tvPoints: TextView = view.findViewById(R.id.tvPoints)
            val ivDelete: ImageView = view.findViewById(R.id.ivDelete)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BidViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_half_sangam_bid, parent, false)
            return BidViewHolder(view)
        }

        override fun onBindViewHolder(holder: BidViewHolder, position: Int) {
            val bid = bids[position]
            holder.tvSession.text = bid.session
            holder.tvDigit.text = bid.digit
            holder.tvPanna.text = bid.panna
            holder.tvPoints.text = bid.points.toString()
            // Each bind installs a fresh listener, so a recycled row deletes the bid it currently
            // shows.
            holder.ivDelete.setOnClickListener { onDeleteClick(position) }
        }

        /**
         * The count comes straight from the shared list, which is why the activity must notify
         * after changing it.
         */
        override fun getItemCount() = bids.size
    }
}
