/*
 * Runs a screen for entering Full Sangam bids, each an open panna, a close panna and points, kept
 * in the in-memory bids list that BidsAdapter reads directly. On create it reads the market
 * details from the intent and wires the views and click handlers. If the current time is not
 * before the market's open time, it closes itself. Otherwise it starts a countdown to the open
 * time and loads the wallet balance, which updateTotals compares with the summed points.
 * parseResponse turns a bid request's HTTP response into a success flag and an optional message.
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
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bidding.BaseActivity
import app.bidding.SessionCountdownTimer
import app.bidding.ViewClickDispatcher
import app.bidding.WalletUpiBindingKt.bindWalletUpiIcon
import app.ui.listeners.ActionClickListener
import com.vellanix.R
import com.vellanix.network.RetrofitClient
import java.time.format.DateTimeFormatter
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalTime
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class FullSangamActivity : BaseActivity() {

    lateinit var btnBack: ImageView
    lateinit var tvGameName: TextView
    lateinit var tvMarketName: TextView
    lateinit var tvTimer: TextView
    lateinit var tvDate: TextView
    lateinit var openPannaInput: EditText
    lateinit var closePannaInput: EditText
    lateinit var pointsInput: EditText
    lateinit var btnAdd: Button
    lateinit var rvBids: RecyclerView
    lateinit var tvEmptyBids: TextView
    lateinit var tvTotalBids: TextView
    lateinit var tvTotalPoints: TextView
    lateinit var tvWalletBalance: TextView
    lateinit var btnSubmit: Button

    var gameType: String = ""
    var gameName: String = ""
    var openTime: String = ""
    /**
     * Holds the integer part of the last fetched balance. It stays 0 until fetchBalance succeeds,
     * so any positive total shows red before then. It is written from an IO thread and read on the
     * main thread.
     */
    @JvmField var walletBalance: Int = 0
    var countDownTimer: CountDownTimer? = null
    /**
     * This same list instance is handed to BidsAdapter, so the RecyclerView shows changes to it
     * only after the adapter is notified.
     */
    @JvmField val bids = ArrayList<FullSangamBid>()
    lateinit var bidsAdapter: BidsAdapter

    data class FullSangamBid(
        @JvmField val openPanna: String,
        @JvmField val closePanna: String,
        @JvmField val points: Int
    ) {
        /**
         * Takes points first and forwards to the primary constructor, so both argument orders
         * build an equal bid.
         */
        constructor(points: Int, openPanna: String, closePanna: String) : this(openPanna, closePanna, points)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_sangam)

        // The game_id and close_time extras are read, but their values are discarded.
        intent.getIntExtra("game_id", 0)
        gameType = intent.getStringExtra("game_type") ?: "Full Sangam"
        gameName = intent.getStringExtra("game_name") ?: "Market"
        openTime = intent.getStringExtra("open_time") ?: ""
        intent.getStringExtra("close_time")

        btnBack = findViewById(R.id.btnBack)
        tvGameName = findViewById(R.id.tvGameName)
        tvMarketName = findViewById(R.id.tvMarketName)
        tvTimer = findViewById(R.id.tvTimer)
        tvDate = findViewById(R.id.tvDate)
        openPannaInput = findViewById(R.id.etOpenPanna)
        closePannaInput = findViewById(R.id.etClosePanna)
        pointsInput = findViewById(R.id.etPoints)
        btnAdd = findViewById(R.id.btnAdd)
        rvBids = findViewById(R.id.rvBids)
        tvEmptyBids = findViewById(R.id.tvEmptyBids)
        tvTotalBids = findViewById(R.id.tvTotalBids)
        tvTotalPoints = findViewById(R.id.tvTotalPoints)
        tvWalletBalance = findViewById(R.id.tvWalletBalance)
        btnSubmit = findViewById(R.id.btnSubmit)

        tvGameName.text = gameType.uppercase(Locale.getDefault())
        tvMarketName.text = gameName
        tvDate.text = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Date())

        bindWalletUpiIcon(this)
        btnBack.setOnClickListener { finish() }

        bidsAdapter = BidsAdapter(bids, FullSangamRemoveBid(this))
        rvBids.layoutManager = LinearLayoutManager(this)
        rvBids.adapter = bidsAdapter

        btnAdd.setOnClickListener(ActionClickListener(5, this))
        btnSubmit.setOnClickListener(ViewClickDispatcher(3, this))

        // finish() does not return, so the timer setup and fetchBalance below still run for a
        // closing screen. onDestroy later cancels the timer.
        if (!isMarketOpen()) {
            Toast.makeText(
                this,
                "Full Sangam requires Open session. Market is closed for Full Sangam.",
                Toast.LENGTH_LONG
            ).show()
            finish()
        }

        // This is null on a first create. Cancelling it first keeps two timers from running at
        // once.
        countDownTimer?.cancel()
        try {
            // open_time is expected in a form like "09:30 pm". It is uppercased because the "a"
            // field with Locale.ENGLISH matches "PM", so this becomes 21:30.
            val formatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)
            val currentTime = LocalTime.now()
            val openLocalTime = LocalTime.parse(openTime.uppercase(Locale.ROOT), formatter)
            // Only times of day are compared, with no date. At 20:00 against an open time of 21:30
            // the duration is 90 minutes, or 5,400,000 ms, for the timer. An open time already
            // passed gives a negative duration and a red zero display. An unparsable or empty
            // openTime lands in the catch.
            val duration = Duration.between(currentTime, openLocalTime)
            if (duration.isNegative) {
                tvTimer.text = "00:00:00"
                tvTimer.setTextColor(0xFFF44336.toInt())
            } else {
                countDownTimer = SessionCountdownTimer(duration.toMillis(), this).apply { start() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            tvTimer.text = "00:00:00"
        }

        fetchBalance()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    fun fetchBalance() {
        val prefs = getSharedPreferences("Sara 777_prefs", MODE_PRIVATE)
        // With no stored mobile number the method returns and the balance text is left unchanged.
        val mobile = prefs.getString("user_mobile", null)?.trim() ?: return
        // This scope is not tied to the activity's lifecycle, so the request can finish after the
        // screen is gone.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = RetrofitClient.apiService.getWalletBalance(mapOf("mobile" to mobile))
                if (response.isSuccessful) {
                    val wallet = response.body()
                    if (wallet != null && wallet.success) {
                        // Thousands separators are stripped, so "1,250.75" parses to 1250.75. That
                        // sets walletBalance to 1250 and shows "₹1250.75". A missing or
                        // non-numeric balance becomes 0.
                        val balanceStr = wallet.data?.balance?.replace(",", "") ?: "0"
                        val balance = balanceStr.toDoubleOrNull() ?: 0.0
                        walletBalance = balance.toInt()
                        withContext(Dispatchers.Main) {
                            tvWalletBalance.text = "₹${String.format("%.2f", balance)}"
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Full Sangam bids are only accepted before the market's open time.
    fun isMarketOpen(): Boolean {
        // Any parse failure, including an empty openTime, returns false, so onCreate closes the
        // screen.
        return try {
            val formatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)
            val currentTime = LocalTime.now()
            val openLocalTime = LocalTime.parse(openTime.uppercase(Locale.ROOT), formatter)
            currentTime.isBefore(openLocalTime)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Recomputes everything from the list on each call. For example, bids of 100 and 250 points
     * against a balance of 300 show "2" and a red "350". Red is used only when the total strictly
     * exceeds the balance. The empty-state text and the list swap visibility.
     */
    fun updateTotals() {
        val totalBids = bids.size
        tvTotalBids.text = totalBids.toString()
        var totalPts = 0
        for (b in bids) { totalPts += b.points }
        tvTotalPoints.text = totalPts.toString()
        val bidBalance = totalPts
        tvTotalPoints.setTextColor(
            if (bidBalance > walletBalance) 0xFFF44336.toInt() else 0xFF000000.toInt()
        )
        tvEmptyBids.visibility = if (bids.isEmpty()) View.VISIBLE else View.GONE
        rvBids.visibility = if (bids.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The inner class captures the activity. It reads whatever list it is given rather than
     * copying it.
     */
    inner class BidsAdapter(
        val bids: List<FullSangamBid>,
        @JvmField val onDelete: (Int) -> Unit
    ) : RecyclerView.Adapter<BidsAdapter.BidViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BidViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_full_sangam_bid, parent, false)
            return BidViewHolder(view)
        }

        override fun onBindViewHolder(holder: BidViewHolder, position: Int) {
            val bid = bids[position]
            holder.openPannaView.text = bid.openPanna
            holder.closePannaView.text = bid.closePanna
            holder.pointsView.text = bid.points.toString()
            // The click passes the adapter position captured when this row was bound.
            holder.deleteButton.setOnClickListener { onDelete(position) }
        }

        override fun getItemCount(): Int = bids.size

        /**
         * Each holder looks up its four views once, when it is created, and rebinding reuses them.
         */
        inner class BidViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val openPannaView: TextView = view.findViewById(R.id.tvOpenPanna)
            val closePannaView: TextView = view.findViewById(R.id.tvClosePanna)
            val pointsView: TextView = view.findViewById(R.id.tvPoints)
            val deleteButton: ImageView = view.findViewById(R.id.ivDelete)
        }
    }

    companion object {

        // Maps a bid response to (success, message); a body without a "success" flag counts as success.
        fun parseResponse(activity: FullSangamActivity, response: Response<*>): Pair<Boolean, String?> {
            // A non-2xx response is mapped by status code. For example, 503 gives the
            // check-Bid-History message, and 404 gives "Request failed (404). Please try again.".
            if (!response.isSuccessful) {
                val code = response.code()
                val msg = when (code) {
                    408, 429 -> "Server busy. Please try again in a moment."
                    500, 502, 503, 504 -> "Server busy. Please check Bid History — if missing, try again."
                    else -> "Request failed ($code). Please try again."
                }
                return Pair(false, msg)
            }
            val data = response.body()
            // Only a Map body is inspected. Any other body, or a missing or non-Boolean "success",
            // yields true, and a non-String "message" yields null.
            val success = (data as? Map<*, *>)?.get("success") as? Boolean ?: true
            val message = (data as? Map<*, *>)?.get("message") as? String
            return Pair(success, message)
        }
    }
}
