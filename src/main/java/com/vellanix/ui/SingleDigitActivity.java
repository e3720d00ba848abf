/*
 * Bidding screen for single-digit bets, with one amount field for each digit from 0 to 9. onCreate
 * reads the game and session times from the intent, decides whether the Open or Close session is
 * current and starts a background balance fetch. It then wires the amount fields, the session pill
 * and the submit button. updateTotals recomputes the bid count and point sum whenever any field
 * changes. startCountdown runs a SessionTimer toward the current session's time; that timer
 * changes sessionStatus, openAvailable and closeAvailable directly and calls back into
 * updateSessionPill, startCountdown, showToast and finish. On submit, the non-empty fields become
 * bid maps that are sent off the main thread.
 */
package com.vellanix.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.bidding.BaseActivity;
import app.bidding.SingleDigitFetchBalance;
import app.bidding.SingleDigitSubmitBidsKt;
import app.bidding.ViewClickDispatcher;
import app.bidding.WalletUpiBindingKt;
import app.dialogs.PrefManager;


import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SingleDigitActivity extends BaseActivity {

    public String gameName = "";
    public String gameType = "";
    public int gameKind = 1;
    public String openTime = "";
    public String closeTime = "";
    /**
     * Only "Open" or "Close" are assigned in this class and in SessionTimer; any other value is
     * treated as Close wherever it is compared.
     */
    public String sessionStatus = "Open";
    public boolean openAvailable = true;
    public boolean closeAvailable = true;
    /**
     * No value is assigned here, so it stays 0.0 unless code elsewhere sets it, and any positive
     * total is then shown in the over-limit colour.
     */
    public double maxPoints;
    public boolean forceOpenOnly;
    public boolean forceCloseOnly;
    /**
     * This holds the running countdown so it can be cancelled before a restart and in onDestroy.
     */
    public CountDownTimer timer;

    public TextView tvGameName, tvTimer, tvWalletBalance, tvDate, tvSessionPill;
    /**
     * The array index is the digit being bet on. Submit sends index i as the digit, so the order
     * of these ten views matters.
     */
    public EditText[] etAmounts;
    public TextView tvTotalBids, tvTotalPoints;
    public Button btnSubmit;
    public LinearLayout sessionPillContainer;
    public ImageView btnBack;
    public PrefManager prefManager;

    /**
     * Every keystroke in any amount field recomputes both totals from scratch.
     */
    public final TextWatcher amountWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override public void afterTextChanged(Editable s) {
            updateTotals();
        }
    };

    // Turns a server reply into (success, message); HTTP errors map to a user-facing message
    public static Pair<Boolean, String> parseBidResponse(SingleDigitActivity activity, Response<?> response) {
        // The retry advice depends on the HTTP code. For example, 429 gives "Server busy. Please
        // try again in a moment.", 503 asks the user to check Bid History first, and 404 gives
        // "Request failed (404). Please try again."
        if (!response.isSuccessful()) {
            int code = response.code();
            String message;
            if (code == 408 || code == 429) {
                message = "Server busy. Please try again in a moment.";
            } else if (code == 500 || code == 502 || code == 503 || code == 504) {
                message = "Server busy. Please check Bid History \u2014 if missing, try again.";
            } else {
                message = "Request failed (" + code + "). Please try again.";
            }
            return new Pair<>(Boolean.FALSE, message);
        }
        Object body = response.body();
        Map<?, ?> map = body instanceof Map ? (Map<?, ?>) body : null;
        Object success = map != null ? map.get("success") : null;
        // A body that is not a Map, or has no Boolean "success", counts as success, and the
        // message is null unless "message" is a String.
        boolean ok = success instanceof Boolean ? (Boolean) success : true;
        Object message = map != null ? map.get("message") : null;
        return new Pair<>(ok, message instanceof String ? (String) message : null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.vellanix.R.layout.activity_single_digit);

        prefManager = new PrefManager(this);

        // Get intent extras
        getIntent().getIntExtra("game_id", 0);
        gameName = getIntent().getStringExtra("game_name"); if (gameName == null) gameName = "Market";
        gameType = getIntent().getStringExtra("game_type"); if (gameType == null) gameType = "Single Digit";
        gameKind = getIntent().getIntExtra("gtype", 1);
        openTime = getIntent().getStringExtra("open_time"); if (openTime == null) openTime = "";
        closeTime = getIntent().getStringExtra("close_time"); if (closeTime == null) closeTime = "";
        forceOpenOnly = getIntent().getBooleanExtra("force_open_session_only", false);
        forceCloseOnly = getIntent().getBooleanExtra("force_close_session_only", false);
        // close_session_only is ignored whenever either force flag is set, because those flags
        // override the session below.
        if (getIntent().getBooleanExtra("close_session_only", false) && !forceOpenOnly && !forceCloseOnly) { openAvailable = false; sessionStatus = "Close"; }

        // Determine available sessions
        LocalTime now = LocalTime.now();
        LocalTime openTimeParsed = parseTime(openTime);
        LocalTime closeTimeParsed = parseTime(closeTime);

        // A session counts as over at its exact start time, not only after it, so at 11:30:00 an
        // 11:30 open time already makes Open unavailable.
        if (openTimeParsed != null && (now.isAfter(openTimeParsed) || now.equals(openTimeParsed))) {
            openAvailable = false;
        }
        if (closeTimeParsed != null && (now.isAfter(closeTimeParsed) || now.equals(closeTimeParsed))) {
            closeAvailable = false;
        }

        // When both sessions or neither are available, the status from the intent, "Open" by
        // default, is kept.
        if (!openAvailable && closeAvailable) sessionStatus = "Close";
        else if (openAvailable && !closeAvailable) sessionStatus = "Open";

        // Force Session Rule (override time-based status)
        if (forceOpenOnly) {
            sessionStatus = "Open";
        } else if (forceCloseOnly) {
            sessionStatus = "Close";
        }

        // Initialize views
        View view = findViewById(com.vellanix.R.id.btnBack);
        btnBack = (ImageView) view;
        tvGameName = (TextView) findViewById(com.vellanix.R.id.tvGameName);
        TextView tvGameType = (TextView) findViewById(com.vellanix.R.id.tvGameType);
        tvTimer = (TextView) findViewById(com.vellanix.R.id.tvTimer);
        tvWalletBalance = (TextView) findViewById(com.vellanix.R.id.tvWalletBalance);
        tvDate = (TextView) findViewById(com.vellanix.R.id.tvDate);
        sessionPillContainer = (LinearLayout) findViewById(com.vellanix.R.id.sessionPillContainer);
        tvSessionPill = (TextView) findViewById(com.vellanix.R.id.tvSessionPill);

        // Init amount fields
        etAmounts = new EditText[]{
            (EditText) findViewById(com.vellanix.R.id.etAmount0),
            (EditText) findViewById(com.vellanix.R.id.etAmount1),
            (EditText) findViewById(com.vellanix.R.id.etAmount2),
            (EditText) findViewById(com.vellanix.R.id.etAmount3),
            (EditText) findViewById(com.vellanix.R.id.etAmount4),
            (EditText) findViewById(com.vellanix.R.id.etAmount5),
            (EditText) findViewById(com.vellanix.R.id.etAmount6),
            (EditText) findViewById(com.vellanix.R.id.etAmount7),
            (EditText) findViewById(com.vellanix.R.id.etAmount8),
            (EditText) findViewById(com.vellanix.R.id.etAmount9)
        };
        // One shared watcher is used for all ten fields, because the totals are always summed over
        // the whole array.
        for (EditText et : etAmounts) et.addTextChangedListener(amountWatcher);

        tvTotalBids = (TextView) findViewById(com.vellanix.R.id.tvTotalBids);
        tvTotalPoints = (TextView) findViewById(com.vellanix.R.id.tvTotalPoints);
        btnSubmit = (Button) findViewById(com.vellanix.R.id.btnSubmit);

        // Start loading data for the stored mobile number
        String mob = prefManager.getMobile();
        // With no stored mobile number, the balance is not fetched at all.
        if (mob != null) {
            mob = StringsKt.trim((CharSequence) mob).toString();
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SingleDigitFetchBalance(mob, this, null));
        }

        // Setup UI
        tvGameName.setText(StringsKt.trim((CharSequence) (gameName.toUpperCase(Locale.getDefault()) + " " + gameType.toUpperCase(Locale.getDefault()))).toString());
        tvDate.setText(new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date()));
        updateSessionPill();
        WalletUpiBindingKt.bindWalletUpiIcon(this);

        // Click listeners
        btnBack.setOnClickListener(v -> finish());
        sessionPillContainer.setOnClickListener(new ViewClickDispatcher(15, this));
        btnSubmit.setOnClickListener(v -> {
            // One bid per digit with a positive amount; the digit is the field's index.
            ArrayList payload = new ArrayList<>();
            int total = 0;
            for (int i = 0; i < etAmounts.length; i++) {
                // Blank, non-numeric, zero or negative entries are skipped, so they neither add a
                // bid nor count toward the total.
                Integer amount = StringsKt.toIntOrNull(StringsKt.trim(etAmounts[i].getText().toString()).toString());
                if (amount == null || amount <= 0) continue;
                // Example: "50" in field 3 during Open gives game_type as gameKind, amount 50.0,
                // session "open" and open_digit "3". In Close, the key is close_digit instead.
                Map map = MapsKt.mutableMapOf(new Pair<>("game_type", String.valueOf(gameKind)), new Pair<>("amount", (double) amount), new Pair<>("session", sessionStatus.toLowerCase(Locale.ROOT)));
                map.put("Open".equals(sessionStatus) ? "open_digit" : "close_digit", String.valueOf(i));
                payload.add(map);
                total += amount;
            }
            // The empty-payload check runs before the login check, so a user with no amounts sees
            // the points message first.
            if (payload.isEmpty()) { showToast("Please enter points for at least one digit"); return; }
            String userMobile = prefManager.getMobile();
            if (userMobile == null) { showToast("User not logged in"); return; }
            String mobile = StringsKt.trim(userMobile).toString();
            double totalAmount = total;
            // The button is disabled and relabelled before the launch, so a second tap cannot send
            // the same bids again while the request runs.
            btnSubmit.setEnabled(false);
            btnSubmit.setText("PLEASE WAIT...");
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, cont) -> SingleDigitSubmitBidsKt.submitBids(this, this, payload, mobile, totalAmount, cont));
        });

        startCountdown();
        updateTotals();
    }

    public final void updateSessionPill() {
        // Any value other than "Open" shows CLOSE, and the pill is dimmed to half opacity only
        // once neither session is available.
        tvSessionPill.setText("Open".equals(sessionStatus) ? "OPEN" : "CLOSE");
        sessionPillContainer.setAlpha(1.0f);
        if (!openAvailable && !closeAvailable) {
            sessionPillContainer.setAlpha(0.5f);
        }
    }

    public final void updateTotals() {
        int bids = 0, points = 0;
        for (EditText et : etAmounts) {
            String val = StringsKt.trim((CharSequence) et.getText().toString()).toString();
            // A field that does not parse as an int counts as 0, so it adds neither a bid nor
            // points.
            int num = StringsKt.toIntOrNull(val) != null ? StringsKt.toIntOrNull(val) : 0;
            if (num > 0) { bids++; points += num; }
        }
        tvTotalBids.setText(String.valueOf(bids));
        tvTotalPoints.setText(String.valueOf(points));
        if (points > maxPoints) {
            tvTotalPoints.setTextColor(0xFFF44336);
        } else {
            tvTotalPoints.setTextColor(0xFF111827);
        }
    }

    public final void startCountdown() {
        // The previous timer is cancelled first. SessionTimer calls this method again when Open
        // ends, and without the cancel two timers could write to tvTimer.
        if (timer != null) timer.cancel();

        LocalTime now = LocalTime.now();
        LocalTime target = parseTime("Open".equals(sessionStatus) ? openTime : closeTime);

        Ref.LongRef ref = new Ref.LongRef(); ref.element = 0;

        if (target != null) {
            // Example: at 10:00:00 with an open time of 11:30 AM, the gap is 5400 s, so the timer
            // runs for 5,400,000 ms. A past or equal target leaves the value at 0.
            if (now.isBefore(target)) {
                long secs = Duration.between(now, target).getSeconds();
                if (secs > 0) ref.element = secs * 1000L;
            } else {
                ref.element = 0;
            }
        }

        // When the target time is unparseable or already passed, no timer is started, so
        // SessionTimer's onFinish session hand-off never runs for this call.
        if (ref.element <= 0) {
            tvTimer.setText("00:00:00");
            return;
        }

        timer = new SessionTimer(ref, this).start();
    }

    // Tries several time formats; returns null when none matches
    public final LocalTime parseTime(String timeStr) {
        try {
            // The text is upper-cased so a lower-case "am" or "pm" still matches the patterns.
            timeStr = StringsKt.trim((CharSequence) timeStr).toString().toUpperCase(Locale.ENGLISH);
            List<java.time.format.DateTimeFormatter> formats = (List<DateTimeFormatter>) CollectionsKt.listOf(new DateTimeFormatter[]{
                DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH),
                DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH),
                DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH),
                DateTimeFormatter.ofPattern("H:mm", Locale.ENGLISH)
            });
            for (java.time.format.DateTimeFormatter fmt : formats) {
                // The patterns are tried in order. "09:15 pm" becomes 21:15 with the first one,
                // "9:15 PM" fails the two-digit hour and matches the second, and "21:15" matches
                // only "HH:mm".
                try { return LocalTime.parse(timeStr, fmt); } catch (Exception ignored) {}
            }
        } catch (Exception ignored) {}
        // A null from here means the time is unknown, and callers then skip the session check or
        // the countdown for it.
        return null;
    }

    public final void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onBackPressed() { finish(); }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a running SessionTimer from calling onFinish on a screen that has
        // already been destroyed.
        if (timer != null) timer.cancel();
    }
}
