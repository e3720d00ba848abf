/*
 * Runs a bulk jodi betting screen where two-digit jodis collect in the jodis list and a
 * four-column chip grid, all priced at one points value. onCreate reads the market, game type,
 * times and Gali Disawar flag from the intent, wires the inputs and listeners, and starts a
 * balance fetch on the IO dispatcher. It then checks the betting cutoff. Past the cutoff, the
 * screen toasts and finishes; before it, a countdown starts; with no parsable time, the timer just
 * shows zeros. addJodi validates and removes duplicate entries, and updateSummary recomputes the
 * bid count and total after each added jodi.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bidding.CardAndRowClickListener
import app.bidding.BaseActivity
import app.bidding.fetchBalance
import app.bidding.JodiBulkChangeWatcher
import app.bidding.JodiBulkClickListener
import app.bidding.JodiBulkTwoDigitWatcher
import app.bidding.JodiBulkCountdownTimer
import app.bidding.JodiRemovalHandler
import app.bidding.SessionTimeCalculator
import app.bidding.ViewClickDispatcher
import app.bidding.WalletUpiBindingKt.bindWalletUpiIcon
import app.dialogs.PrefManager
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
import kotlin.jvm.internal.Ref

/**
 * Jodi Bulk: jodis typed one after another (each is added once it has two digits) collect as
 * chips, one points value applies to all of them, and they are submitted together for the open
 * session (JodiBulkClickListener, then JodiBulkSubmitBids).
 */
class JodiBulkActivity : BaseActivity() {

    /**
     * These lateinit views and helpers are assigned in onCreate; reading one before that throws.
     */
    lateinit var prefManager: PrefManager
    lateinit var jodiInput: EditText
    lateinit var pointsInput: EditText
    lateinit var submitButton: Button
    lateinit var tvTimer: TextView
    lateinit var tvWalletBalance: TextView
    lateinit var tvTotalBids: TextView
    lateinit var tvTotalPoints: TextView
    lateinit var jodiAdapter: JodiAdapter

    @JvmField var gameName: String = ""
    /**
     * Falls back to 2 when the gtype extra is absent.
     */
    @JvmField var gameTypeCode: Int = 2
    /**
     * Switches the cutoff in onCreate from the open time to the close time and changes the closed
     * message.
     */
    @JvmField var isGaliDisawar: Boolean = false
    /** The added jodis in entry order, each once. */
    @JvmField val jodis = ArrayList<String>()
    /** The last fetched wallet balance (JodiBulkFetchBalance). */
    var woBalance: Double = 0.0
    /**
     * Kept so onDestroy can cancel it; stays null when no countdown was started.
     */
    var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jodi_bulk)
        prefManager = PrefManager(this)

        gameName = intent.getStringExtra("game_name") ?: "Market"
        gameTypeCode = intent.getIntExtra("gtype", 2)
        val openTime = intent.getStringExtra("open_time") ?: ""
        val closeTime = intent.getStringExtra("close_time") ?: ""
        isGaliDisawar = intent.getBooleanExtra("is_gali_disawar", false)

        // With the default name this reads "MARKET, JODI BULK".
        findViewById<TextView>(R.id.tvGameName).text = gameName.uppercase(Locale.getDefault()) + ", JODI BULK"
        // Today's date, with the month abbreviated in the device locale.
        findViewById<TextView>(R.id.tvDate).text = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Date())
        jodiInput = findViewById(R.id.etJodi)
        pointsInput = findViewById(R.id.etPoints)
        submitButton = findViewById(R.id.btnSubmit)
        tvTimer = findViewById(R.id.tvTimer)
        tvWalletBalance = findViewById(R.id.tvWalletBalance)
        tvTotalBids = findViewById(R.id.tvTotalBids)
        tvTotalPoints = findViewById(R.id.tvTotalPoints)

        // The adapter keeps the jodis list itself, so addJodi only needs to notify the inserted
        // row.
        jodiAdapter = JodiAdapter(jodis, JodiRemovalHandler(this))
        findViewById<RecyclerView>(R.id.rvJodis).apply {
            layoutManager = GridLayoutManager(this@JodiBulkActivity, 4)
            adapter = jodiAdapter
        }

        bindWalletUpiIcon(this)
        findViewById<ImageView>(R.id.btnBack).setOnClickListener(JodiBulkClickListener(this, 0))
        findViewById<View>(R.id.btnAddJodi).setOnClickListener(ViewClickDispatcher(7, this))
        jodiInput.addTextChangedListener(JodiBulkTwoDigitWatcher(this))
        pointsInput.addTextChangedListener(JodiBulkChangeWatcher(this))
        submitButton.setOnClickListener(JodiBulkClickListener(this, 1))

        // let skips the fetch only when no mobile is stored; a blank one still launches it. The
        // fresh CoroutineScope is not tied to this activity's lifecycle.
        prefManager.getUserMobile()?.trim()?.let { mobile ->
            CoroutineScope(Dispatchers.IO).launch { fetchBalance(mobile) }
        }

        // As on the jodi screen, betting runs until the open time (Gali Disawar: the close time).
        val target = SessionTimeCalculator.parseTimeOnDate(if (isGaliDisawar) closeTime else openTime, LocalDate.now())?.toLocalTime()
        // Whole seconds from now to today's cutoff, or 0 with no target; for example, a 15:00
        // cutoff checked at 14:30:10 gives 1790.
        val seconds = if (target == null) 0L else Duration.between(LocalTime.now(), target).seconds
        // Only a parsed cutoff that is now or past closes the screen; an unparsable time falls
        // through to the 00:00:00 branch and betting stays open.
        if (target != null && seconds <= 0) {
            showToast(if (isGaliDisawar) "Gali Disawar jodi betting is closed (market time ended)." else "Jodi betting requires Open session. Market is closed.")
            // Returning right after finish skips the countdown and the summary.
            finish()
            return
        }
        if (seconds <= 0) {
            tvTimer.text = "00:00:00"
        } else {
            // The remaining time goes in as milliseconds inside a LongRef, so 1790 s becomes
            // 1790000 ms; start() returns the timer so onDestroy can cancel it.
            countDownTimer = JodiBulkCountdownTimer(Ref.LongRef().apply { element = seconds * 1000 }, this).start()
        }
        // Draws 0 bids for the still-empty list.
        updateSummary()
    }

    /** Adds a two-digit jodi (00 to 99) once and clears the input for the next one. */
    fun addJodi(jodi: String) {
        val value = jodi.toIntOrNull()
        // Needs exactly two characters that parse to 0..99: "7" fails on length and "-1" fails on
        // the range.
        if (jodi.length != 2 || value == null || value !in 0..99) {
            showToast("Please enter valid Jodi (00-99)")
            return
        }
        // A duplicate only toasts and is not added, but the input is still cleared below.
        if (jodi in jodis) {
            showToast("Jodi $jodi is already added")
        } else {
            jodis.add(jodi)
            // Notifies just the new last position, matching the append.
            jodiAdapter.notifyItemInserted(jodis.size - 1)
            updateSummary()
        }
        // Cleared whether the jodi was added or was a duplicate; an invalid entry returns earlier
        // and stays in the field for editing.
        jodiInput.text.clear()
    }

    /** Bids are the added jodis; each costs the entered points (blank or bad input counts 0). */
    fun updateSummary() {
        // Passes woBalance along with the jodi count and the points field to the shared totals
        // helper.
        showBulkTotals(jodis.size, pointsInput, tvTotalBids, tvTotalPoints, woBalance)
    }

    /**
     * Hands the raw response to BidBatchApi.parseResult, which returns a success flag and a
     * message.
     */
    fun toResult(response: Response<Any>): Pair<Boolean, String> = BidBatchApi.parseResult(response)

    fun showToast(message: String) = showShortToast(message)

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not keep ticking after destroy.
        countDownTimer?.cancel()
    }

    /** The jodi chips; a chip's remove button hands its jodi to onRemove. */
    inner class JodiAdapter(
        private val items: List<String>,
        @JvmField val onRemove: (String) -> Any?
    ) : RecyclerView.Adapter<JodiAdapter.ChipHolder>() {

        /**
         * Looks up both child views once per inflated chip.
         */
        inner class ChipHolder(view: View) : RecyclerView.ViewHolder(view) {
            val jodiView: TextView = view.findViewById(R.id.tvJodi)
            val removeButton: ImageView = view.findViewById(R.id.btnRemove)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipHolder =
            ChipHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_jodi_chip, parent, false))

        /**
         * Reads the jodi now at this position and binds a fresh remove listener for it, since
         * holders are recycled.
         */
        override fun onBindViewHolder(holder: ChipHolder, position: Int) {
            val jodi = items[position]
            holder.jodiView.text = jodi
            holder.removeButton.setOnClickListener(CardAndRowClickListener(this, 3, jodi))
        }

        /**
         * Counts straight from the shared list, so the grid matches it only when every change is
         * notified.
         */
        override fun getItemCount(): Int = items.size
    }

    companion object {
        const val DEFAULT_FLAG3 = 0
    }
}
