/*
 * Runs the jodi betting screen for one market: onCreate reads the market name and open and close
 * times from the launching intent, and closes the screen at once if the jodi window has already
 * passed. It then binds the views, starts a background balance fetch, wires the back, add and
 * submit buttons, and counts down to the open time, or to the close time for Gali Disawar markets.
 * Bids are kept in the bids list, which BidsAdapter reads directly, and refreshBidList recomputes
 * the empty state and totals from that list. checkBettingWindow repeats the window check on
 * demand, and toBidResult turns a Retrofit response into a success flag and a message for the
 * user.
 */
package com.vellanix.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bidding.BaseActivity;
import app.bidding.GenericClickListener;
import app.bidding.JodiBid;
import app.bidding.JodiBidRemover;
import app.bidding.JodiCountdownTimer;
import app.bidding.JodiFetchBalance;
import app.bidding.ViewClickDispatcher;
import app.bidding.WalletUpiBindingKt;

import com.vellanix.R;

import kotlin.Pair;
import kotlin.Unit;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import retrofit2.Response;

import app.ui.listeners.ActionClickListener;

import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import app.dialogs.PrefManager;
import app.dialogs.SettingsManager;

import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class JodiActivity extends BaseActivity {

    public ImageView btnBack;
    public TextView tvGameName, tvTimer, tvWalletBalance, tvDate;
    public EditText etJodi, etPoints;
    public Button btnAdd, btnSubmit;

    // Bids list
    public RecyclerView rvBids;
    public TextView tvEmptyBids, tvTotalBids, tvTotalPoints;
    /**
     * The same list instance is handed to BidsAdapter, so the adapter and refreshBidList always
     * see the same bids.
     */
    public final ArrayList<JodiBid> bids = new ArrayList<>();
    public BidsAdapter bidsAdapter;

    public SettingsManager settingsManager;

    public PrefManager prefManager;

    public String gameName = "";
    public int gameType = 2; public String openTime = ""; public String closeTime = ""; public boolean isGaliDisawar = false;
    /**
     * Kept so that onDestroy can cancel it; it stays null when the countdown target has already
     * passed.
     */
    public CountDownTimer countDownTimer;

    /**
     * Totals above this value turn the points total red in refreshBidList.
     */
    public double pointLimit;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jodi);

        prefManager = new PrefManager(this);
        settingsManager = new SettingsManager(this);

        Log.d("JodiActivity", "Using settings: minBid=" + settingsManager.getMinBid() +
                ", maxBid=" + settingsManager.getMaxBid());

        getIntent().getIntExtra("game_id", 0);
        gameName = getIntent().getStringExtra("game_name"); if (gameName == null) { gameName = "Market"; }
        // gameType comes from the integer extra "gtype" and defaults to 2 when that extra is
        // absent.
        getIntent().getStringExtra("game_type"); gameType = getIntent().getIntExtra("gtype", 2);

        openTime = getIntent().getStringExtra("open_time"); if (openTime == null) { openTime = ""; }
        closeTime = getIntent().getStringExtra("close_time"); if (closeTime == null) { closeTime = ""; }
        isGaliDisawar = getIntent().getBooleanExtra("is_gali_disawar", false);

        LocalTime now = LocalTime.now();
        // Gali Disawar markets are checked against the close time, and all other markets against
        // the open time.
        if (isGaliDisawar) {
            LocalTime closeTimeValue = parseTime(closeTime);
            // The check fails at or after the cutoff, so a close time of 11:00 PM rejects 23:00:00
            // exactly; an unparseable close time lets the screen open.
            if (closeTimeValue != null && !now.isBefore(closeTimeValue)) {
                showToast("Gali Disawar jodi betting is closed (market time ended).");
                finish(); return;
            }
        } else {
            LocalTime openTimeValue = parseTime(openTime);
            // The Open session counts as active only strictly before the open time, so with "10:00
            // AM" a time of 09:59 passes and 10:00 fails; an unparseable or empty open time is
            // treated as active.
            boolean isOpenActive = openTimeValue == null || (!now.isAfter(openTimeValue) && !now.equals(openTimeValue));
            if (!isOpenActive) {
                showToast("Jodi betting requires Open session. Market is closed.");
                finish(); return;
            }
        }

        btnBack = findViewById(R.id.btnBack); tvGameName = findViewById(R.id.tvGameName); tvTimer = findViewById(R.id.tvTimer);
        tvWalletBalance = findViewById(R.id.tvWalletBalance); tvDate = findViewById(R.id.tvDate); etJodi = findViewById(R.id.etJodi);
        etPoints = findViewById(R.id.etPoints); btnAdd = findViewById(R.id.btnAdd); rvBids = findViewById(R.id.rvBids);
        tvEmptyBids = findViewById(R.id.tvEmptyBids); tvTotalBids = findViewById(R.id.tvTotalBids); tvTotalPoints = findViewById(R.id.tvTotalPoints);
        btnSubmit = findViewById(R.id.btnSubmit);

        tvGameName.setText(gameName.toUpperCase(Locale.getDefault()) + ", JODI");

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        tvDate.setText(sdf.format(new Date()));

        String mobile = prefManager.getMobileNumber();
        if (mobile != null) {
            // The number is trimmed before JodiFetchBalance receives it along with this activity,
            // and the coroutine runs on the IO dispatcher rather than the main thread.
            String cleanMobile = StringsKt.trim(mobile).toString();
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new JodiFetchBalance(cleanMobile, this, null));
        }
        WalletUpiBindingKt.bindWalletUpiIcon(this);

        btnBack.setOnClickListener(v -> finish());
        btnAdd.setOnClickListener(new ActionClickListener(6, this));
        btnSubmit.setOnClickListener(new ViewClickDispatcher(6, this));

        // JodiBidRemover is stored in the adapter as its onDelete function.
        bidsAdapter = new BidsAdapter(bids, new JodiBidRemover(this));
        rvBids.setLayoutManager(new LinearLayoutManager(this));
        rvBids.setAdapter(bidsAdapter);

        now = LocalTime.now();
        // The countdown target uses the same time that gates the screen: the close time for Gali
        // Disawar markets and the open time otherwise.
        String startParam = isGaliDisawar ? closeTime : openTime;
        LocalTime targetTime = parseTime(startParam);
        // The remaining milliseconds are held in a mutable holder object, which is passed to
        // JodiCountdownTimer together with this activity.
        Ref.LongRef timeDiffMs = new Ref.LongRef();

        if (targetTime != null && now.isBefore(targetTime)) {
            // getSeconds drops fractions, so the timer starts on a whole second; at 09:58:30 with
            // an open time of 10:00 this gives 90 s, or 90000 ms.
            long seconds = Duration.between(now, targetTime).getSeconds();
            if (seconds > 0) {
                timeDiffMs.element = seconds * 1000;
            }
        }

        if (timeDiffMs.element <= 0) {
            tvTimer.setText("00:00:00");
        } else {
            CountDownTimer jodiCountdownTimer = new JodiCountdownTimer(timeDiffMs, this);
            // CountDownTimer.start returns the same timer, so the field refers to the timer that
            // is now running.
            countDownTimer = jodiCountdownTimer.start();
        }
        // The first call shows the empty-state view, because no bids have been added yet.
        refreshBidList();
    }

    /**
     * Returns false and closes the screen once the window has ended, using the same rules as
     * onCreate. Callers should stop on false, since the activity is already finishing.
     */
    public final boolean checkBettingWindow() {
        LocalTime now = LocalTime.now();
        if (isGaliDisawar) {
            LocalTime cutoff = parseTime(closeTime);
            if (cutoff != null && !now.isBefore(cutoff)) {
                showToast("Market closed. Gali Disawar jodi betting has ended.");
                finish();
                return false;
            }
        } else {
            LocalTime openCutoff = parseTime(openTime);
            boolean isOpenActive = openCutoff == null || (!now.isAfter(openCutoff) && !now.equals(openCutoff));
            if (!isOpenActive) {
                showToast("Open session is closed! Jodi betting requires Open session.");
                finish();
                return false;
            }
        }
        return true;
    }

    public final void refreshBidList() {
        if (bids.isEmpty()) {
            tvEmptyBids.setVisibility(View.VISIBLE);
            rvBids.setVisibility(View.GONE);
        } else {
            tvEmptyBids.setVisibility(View.GONE);
            rvBids.setVisibility(View.VISIBLE);
        }
        tvTotalBids.setText(String.valueOf(bids.size()));
        int total = 0;
        // Points are summed as ints, so bids of 50 and 100 give 150, which turns red if pointLimit
        // is below 150.
        for (JodiBid b : bids) total += b.points;
        tvTotalPoints.setText(String.valueOf(total));
        if (total > pointLimit) tvTotalPoints.setTextColor(0xFFF44336);
        else tvTotalPoints.setTextColor(0xFF000000);
    }

    public final void showToast(String msg) { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show(); }
    @Override public final void onBackPressed() { finish(); }
    /**
     * Cancelling stops the countdown from ticking after the activity is destroyed.
     */
    @Override public final void onDestroy() { super.onDestroy(); if (countDownTimer != null) { countDownTimer.cancel(); } }

    public final LocalTime parseTime(String timeStr) {
        try {
            // The text is upper-cased in English, so "9:05 pm" becomes "9:05 PM" and matches the
            // "a" marker whatever the device locale.
            String formatted = StringsKt.trim(timeStr).toString().toUpperCase(Locale.ENGLISH);
            List<DateTimeFormatter> formatters = CollectionsKt.listOf(new DateTimeFormatter[]{
                    DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH), DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH),
                    DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH), DateTimeFormatter.ofPattern("H:mm", Locale.ENGLISH)});
            // The first formatter that parses the value wins
            for (DateTimeFormatter formatter : formatters) {
                // "9:05 PM" fails "hh:mm a", because hh needs two digits, and parses with "h:mm a"
                // to 21:05. "14:30" fails both AM/PM patterns and parses with "HH:mm".
                try { return LocalTime.parse(formatted, formatter); } catch (Exception ignored) {}
            }
        } catch (Exception e) {}
        // Reached when no pattern matches, or when trimming or parsing throws and the outer catch
        // swallows the error.
        return null;
    }

    /**
     * Renders each bid as a row showing the jodi, its points and a fixed "JODI" label, with a
     * delete icon per row.
     */
    public static final class BidsAdapter extends RecyclerView.Adapter<BidsAdapter.BidViewHolder> {
        public final List<JodiBid> bids;
        public final Function1<String, Unit> onDelete;

        public BidsAdapter(ArrayList<JodiBid> bids, JodiBidRemover onDelete) {
            this.bids = bids;
            this.onDelete = onDelete;
        }

        @NonNull @Override public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jodi_bid, parent, false);
            return new BidViewHolder(v);
        }

        @Override public void onBindViewHolder(@NonNull BidViewHolder holder, int position) {
            JodiBid bid = bids.get(position);
            holder.tvJodi.setText(bid.jodi); holder.tvPoints.setText(String.valueOf(bid.points)); holder.tvGameTypeCell.setText("JODI");
            // The delete listener is given this adapter, the code 2 and the bid for this row, and
            // it is set again on each bind because rows are reused.
            holder.btnDelete.setOnClickListener(
                    new GenericClickListener(this, 2, bid)
            );
        }

        @Override public int getItemCount() { return bids.size(); }

        public final class BidViewHolder extends RecyclerView.ViewHolder {
            public final TextView tvJodi, tvPoints, tvGameTypeCell; public final ImageView btnDelete;
            public BidViewHolder(@NonNull View itemView) {
                super(itemView);
                tvJodi = itemView.findViewById(R.id.tvJodi); tvPoints = itemView.findViewById(R.id.tvPoints);
                tvGameTypeCell = itemView.findViewById(R.id.tvGameTypeCell); btnDelete = itemView.findViewById(R.id.btnDelete);
            }
        }
    }

    /**
     * Maps an HTTP response to a pair of a success flag and a message that may be null.
     */
    public static final Pair<Boolean, String> toBidResult(JodiActivity jodiActivity, Response response) {
        Pair retval;
        if (response.isSuccessful()) {
            Object body = response.body();
            Map it = body instanceof Map ? (Map) body : null;
            Object obj = it != null ? it.get("success") : null;
            // A missing or non-Boolean "success" value, or a body that is not a Map, counts as
            // success (true).
            Boolean valueOf = Boolean.valueOf(obj instanceof Boolean ? (Boolean) obj : true);
            Map it1 = body instanceof Map ? (Map) body : null;
            Object objectboss = it1 != null ? it1.get("message") : null;
            // The message is kept only when "message" is a String; otherwise it is null.
            retval = new Pair<>(valueOf, objectboss instanceof String ? (String) objectboss : null);
        } else {
            String msg;
            int code = response.code();
            // 408 and 429 simply ask the user to retry.
            if (code == 408 || code == 429) {
                msg = "Server busy. Please try again in a moment.";
            } else if (code != 500) {
                switch (code) {
                    case 502:
                    case 503:
                    case 504:
                        msg = "Server busy. Please check Bid History \u2014 if missing, try again.";
                        break;
                    default:
                        // Any other failure code is quoted in the message, so 404 gives "Request
                        // failed (404). Please try again."
                        msg = "Request failed (" + code + "). Please try again.";
                }
            } else {
                // A 500 gets the same text as 502–504, which asks the user to check Bid History
                // before retrying.
                msg = "Server busy. Please check Bid History \u2014 if missing, try again.";
            }
            retval = new Pair<>(false, msg);
        }
        return retval;
    }
}
