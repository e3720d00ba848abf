/*
 * Builds a bid screen where the user picks three-digit panas of one type from a five-column grid,
 * enters points per pana and sees the running total. onCreate reads the market name, type and
 * open/close times from the Intent, picks the live session by comparing those times with the
 * clock, binds views, builds the pana list and starts a countdown to the live session's end.
 * selectedPanas is shared by reference with the grid adapter, so a change shows only once the
 * adapter is notified and updateSummary runs. PanaCountdownTimer calls back into
 * updateSessionPill, startCountdown and showToast when a session ends.
 */
package com.vellanix.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.R;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlin.coroutines.EmptyCoroutineContext;

import app.bidding.BaseActivity;
import app.bidding.GroupPanaFetchBalanceKt;
import app.bidding.GenericClickListener;
import app.bidding.GroupPanaClickListener;
import app.bidding.GroupPanaActionClickListener;
import app.bidding.GroupPanaSelectClickListener;
import app.bidding.GroupPanaTextWatcher;
import app.bidding.PanaToggleAction;
import app.bidding.WalletUpiBindingKt;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.dialogs.PrefManager;
import app.dialogs.SettingsManager;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

import retrofit2.Response;

/**
 * Group pana bid page.
 * Lists single, double or triple panas in a grid to select and bid on.
 * Determines session type (OPEN/CLOSE) based on current time vs open_time/close_time.
 * Switches from the open to the close session when the open countdown ends.
 */
public final class GroupPanaActivity extends BaseActivity {

    public ImageView btnBack;
    public TextView tvGameName, tvGameType, tvTimer, tvDate;
    public LinearLayout sessionPillContainer;
    public TextView tvSessionPill;
    public TextView btnTypeSP, btnTypeDP, btnTypeTP;
    public TextView tvPanaInfo, tvSelectedCount;
    public TextView btnSelectAll, btnClearAll;
    public RecyclerView rvPanaGrid;
    public EditText etPoints;
    public TextView tvTotalPreview, tvWalletBalance;
    public TextView tvTotalBids, tvTotalPoints;
    public Button btnSubmit;

    /**
     * Insertion order keeps panas in the order they were added; this same set object is handed to
     * PanaGridAdapter, so selection state lives in one place.
     */
    public final LinkedHashSet<String> selectedPanas = new LinkedHashSet<>();
    /**
     * Empty until refreshPanaList runs in onCreate; it is replaced with a new list, not mutated,
     * whenever the type changes.
     */
    public List<String> panas = CollectionsKt.emptyList();
    public PanaGridAdapter panaGridAdapter;

    public String gameName = "";
    public String gameType = "";
    /**
     * 3, 4 and 5 select single, double and triple pana; any other value falls back to the single
     * pana list with a generic "Pana" label and leaves the type buttons as the layout set them.
     */
    public int gameTypeId = 3;

    /** "open" or "close": the active session. */
    public String sessionState = "open";
    public String openTime = "";
    public String closeTime = "";
    /**
     * When true, onCreate forces the open session even if its time has already passed.
     */
    public boolean forceOpenOnly = false;
    /**
     * Cleared once the current time reaches openTime, or when the open countdown finishes;
     * closeSessionActive follows the same rule for closeTime.
     */
    public boolean openSessionActive = true;
    public boolean closeSessionActive = true;

    /**
     * Kept so startCountdown and onDestroy can cancel the running countdown.
     */
    public CountDownTimer timer;
    public PrefManager prefManager;
    public SettingsManager settingsManager;
    /**
     * Compared against the total in updateSummary; while it is 0.0 any positive total is shown in
     * the warning color.
     */
    public double maxPoints = 0.0;

    /** Turns a bid submit response into (success, message). */
    public static final Pair<Boolean, String> parseResponse(GroupPanaActivity activity, Response response) {
        // An HTTP failure never reads the body: 408 and 429 ask for a plain retry, the 5xx gateway
        // codes point the user at Bid History before retrying, and any other code is reported,
        // e.g. 403 gives "Request failed (403). Please try again."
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
        // A 2xx body is read as a map; a missing or non-boolean "success" counts as success and a
        // missing or non-string "message" becomes null, so a non-map body yields (true, null) and
        // {"success": false, "message": "Low balance"} yields (false, "Low balance").
        Object body = response.body();
        Map map = body instanceof Map ? (Map) body : null;
        Object successValue = map != null ? map.get("success") : null;
        boolean success = successValue instanceof Boolean ? (Boolean) successValue : true;
        Object messageValue = map != null ? map.get("message") : null;
        String message = messageValue instanceof String ? (String) messageValue : null;
        return new Pair<>(success, message);
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // LIFECYCLE
    // ═══════════════════════════════════════════════════════════════════════════

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_pana);

        prefManager = new PrefManager(this);
        settingsManager = new SettingsManager(this);

        // ── Read Intent extras ────────────────────────────────────────────────
        getIntent().getIntExtra("game_id", 0);
        String nameExtra = getIntent().getStringExtra("game_name");
        gameName = nameExtra != null ? nameExtra : "Market";
        String typeExtra = getIntent().getStringExtra("game_type");
        gameType = typeExtra != null ? typeExtra : "Group Pana";
        gameTypeId = getIntent().getIntExtra("gtype", 3);

        String openTimeExtra = getIntent().getStringExtra("open_time");
        openTime = openTimeExtra != null ? openTimeExtra : "";
        String closeTimeExtra = getIntent().getStringExtra("close_time");
        closeTime = closeTimeExtra != null ? closeTimeExtra : "";
        forceOpenOnly = getIntent().getBooleanExtra("force_open_session_only", false);
        boolean closeSessionOnly = getIntent().getBooleanExtra("close_session_only", false);

        // ── Check if open session is expired ──────────────────────────────────
        if (closeSessionOnly && !forceOpenOnly) {
            // A close-only launch disables the open session up front; it is ignored when
            // forceOpenOnly is set.
            openSessionActive = false;
            sessionState = "close";
        }

        // A time that fails to parse gives null and leaves its session flag untouched, so an empty
        // or unrecognized open_time keeps the open session active.
        LocalTime currentTime = LocalTime.now();
        LocalTime openLocalTime = parseTime(openTime);
        LocalTime closeLocalTime = parseTime(closeTime);

        // Reaching the time exactly also ends the session. Example: open 10:00 AM, close 11:00 AM,
        // now 10:30 makes open inactive and close active, so the state becomes "close".
        if (openLocalTime != null && (currentTime.isAfter(openLocalTime) || Intrinsics.areEqual(currentTime, openLocalTime))) {
            openSessionActive = false;
        }
        if (closeLocalTime != null && (currentTime.isAfter(closeLocalTime) || Intrinsics.areEqual(currentTime, closeLocalTime))) {
            closeSessionActive = false;
        }

        // Auto-select active session
        if (!openSessionActive && closeSessionActive) sessionState = "close";
        else if (openSessionActive && !closeSessionActive) sessionState = "open";

        // Applied last so it overrides every earlier choice, including a close-only launch and a
        // passed open time. When both sessions are active the state stays "open" (or "close" after
        // a close-only launch), and when both have passed it is left as it was.
        if (forceOpenOnly) {
            sessionState = "open";
        }

        // ── Bind views ────────────────────────────────────────────────────────
        btnBack = findViewById(R.id.btnBack);
        tvGameName = findViewById(R.id.tvGameName);
        tvGameType = findViewById(R.id.tvGameType);
        tvTimer = findViewById(R.id.tvTimer);
        tvDate = findViewById(R.id.tvDate);
        sessionPillContainer = findViewById(R.id.sessionPillContainer);
        tvSessionPill = findViewById(R.id.tvSessionPill);
        btnTypeSP = findViewById(R.id.btnTypeSP);
        btnTypeDP = findViewById(R.id.btnTypeDP);
        btnTypeTP = findViewById(R.id.btnTypeTP);
        tvPanaInfo = findViewById(R.id.tvPanaInfo);
        tvSelectedCount = findViewById(R.id.tvSelectedCount);
        btnSelectAll = findViewById(R.id.btnSelectAll);
        btnClearAll = findViewById(R.id.btnClearAll);
        rvPanaGrid = findViewById(R.id.rvPanaGrid);
        etPoints = findViewById(R.id.etPoints);
        tvTotalPreview = findViewById(R.id.tvTotalPreview);
        tvWalletBalance = findViewById(R.id.tvWalletBalance);
        tvTotalBids = findViewById(R.id.tvTotalBids);
        tvTotalPoints = findViewById(R.id.tvTotalPoints);
        btnSubmit = findViewById(R.id.btnSubmit);

        // Trimming drops the stray space left when either name is an empty string.
        tvGameName.setText(StringsKt.trim(gameName.toUpperCase(Locale.getDefault())
                + " " + gameType.toUpperCase(Locale.getDefault())).toString());
        tvGameType.setText("Select pana type, tap to select, enter points");
        tvDate.setText(new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date()));

        // These run before the adapter exists; they need only the bound views and the session and
        // type fields set above.
        updateSessionPill();
        updateTypeButtons();
        WalletUpiBindingKt.bindWalletUpiIcon(this);

        // ── Adapter ───────────────────────────────────────────────────────────
        panaGridAdapter = new PanaGridAdapter(panas, selectedPanas, new PanaToggleAction(this));
        // Five columns, so the 120 single panas fill 24 rows.
        rvPanaGrid.setLayoutManager(new GridLayoutManager(this, 5));
        rvPanaGrid.setAdapter(panaGridAdapter);

        // Needs panaGridAdapter to be set already, because it writes the new list into the adapter
        // and notifies it.
        refreshPanaList();

        // ── Click listeners ───────────────────────────────────────────────────
        btnBack.setOnClickListener(new GroupPanaClickListener(this, 0));
        sessionPillContainer.setOnClickListener(new GroupPanaActionClickListener(this, 0));

        btnTypeSP.setOnClickListener(new GroupPanaSelectClickListener(this, 0));
        btnTypeDP.setOnClickListener(new GroupPanaClickListener(this, 1));
        btnTypeTP.setOnClickListener(new GroupPanaActionClickListener(this, 1));
        btnSelectAll.setOnClickListener(new GroupPanaSelectClickListener(this, 1));
        btnClearAll.setOnClickListener(new GroupPanaClickListener(this, 2));
        btnSubmit.setOnClickListener(new GroupPanaActionClickListener(this, 2));
        etPoints.addTextChangedListener(new GroupPanaTextWatcher(this));

        // Runs after views are bound because it writes to tvTimer at once when the target time has
        // passed.
        startCountdown();
        // The balance fetch runs only when a mobile number is stored, with the trimmed number, on
        // the IO dispatcher in a fresh coroutine scope.
        String mobile = prefManager.getMobile();
        if (mobile != null) {
            String trimmedMobile = StringsKt.trim(mobile).toString();
            if (trimmedMobile != null) {
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> GroupPanaFetchBalanceKt.fetchBalance(this, trimmedMobile, this, continuation));
            }
        }

        // With nothing selected yet, this shows a zero count and a zero total.
        updateSummary();
    }

    @Override
    public final void onBackPressed() {
        // Closes the screen directly instead of the default back handling.
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops pending ticks and onFinish, which would otherwise update views, switch sessions or
        // call finish on a destroyed screen.
        if (timer != null) timer.cancel();
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // TYPE BUTTONS — SP / DP / TP
    // ═══════════════════════════════════════════════════════════════════════════

    public final void updateTypeButtons() {
        int white = ContextCompat.getColor(this, R.color.white);

        // Only the button matching gameTypeId gets the selected background and white text; the
        // other two get the unselected background and a fixed ARGB text color. Any other id
        // changes nothing.
        switch (gameTypeId) {
            case 3:
                btnTypeSP.setBackgroundResource(R.drawable.session_btn_selected);
                btnTypeSP.setTextColor(white);
                btnTypeDP.setBackgroundResource(R.drawable.session_btn_unselected);
                btnTypeDP.setTextColor(0xFF64748B);
                btnTypeTP.setBackgroundResource(R.drawable.session_btn_unselected);
                btnTypeTP.setTextColor(0xFF64748B);
                break;
            case 4:
                btnTypeDP.setBackgroundResource(R.drawable.session_btn_selected);
                btnTypeDP.setTextColor(white);
                btnTypeSP.setBackgroundResource(R.drawable.session_btn_unselected);
                btnTypeSP.setTextColor(0xFF64748B);
                btnTypeTP.setBackgroundResource(R.drawable.session_btn_unselected);
                btnTypeTP.setTextColor(0xFF64748B);
                break;
            case 5:
                btnTypeTP.setBackgroundResource(R.drawable.session_btn_selected);
                btnTypeTP.setTextColor(white);
                btnTypeSP.setBackgroundResource(R.drawable.session_btn_unselected);
                btnTypeSP.setTextColor(0xFF64748B);
                btnTypeDP.setBackgroundResource(R.drawable.session_btn_unselected);
                btnTypeDP.setTextColor(0xFF64748B);
                break;
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // SESSION PILL
    // ═══════════════════════════════════════════════════════════════════════════

    public final void updateSessionPill() {
        // Alpha is reset to 1 before the check so a pill dimmed earlier turns opaque again; it is
        // dimmed to half only when both sessions have ended.
        tvSessionPill.setText(Intrinsics.areEqual(sessionState, "open") ? "OPEN" : "CLOSE");
        sessionPillContainer.setAlpha(1.0f);
        if (!openSessionActive && !closeSessionActive) {
            sessionPillContainer.setAlpha(0.5f);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // COUNTDOWN TIMER
    // ═══════════════════════════════════════════════════════════════════════════

    public final void startCountdown() {
        // Cancelling first keeps a single timer running when this is called again after a session
        // switch.
        if (timer != null) timer.cancel();

        LocalTime now = LocalTime.now();
        // Counts down to openTime in the open session and to closeTime in the close session.
        String targetTimeStr = Intrinsics.areEqual(sessionState, "open") ? openTime : closeTime;
        LocalTime target = parseTime(targetTimeStr);

        Ref.LongRef millisLeft = new Ref.LongRef();

        // Only a target later today counts; a target at or before now, including a time just after
        // midnight seen from late evening, leaves millisLeft at 0.
        if (target != null && now.isBefore(target)) {
            // getSeconds drops the fraction, e.g. from 10:15:30.6 to 11:00 gives 2669 seconds, so
            // 2,669,000 ms.
            long seconds = Duration.between(now, target).getSeconds();
            if (seconds > 0) {
                millisLeft.element = seconds * 1000L;
            }
        }

        // With no future target, the timer shows zeros in the error color and no new timer starts,
        // so no session switch happens from here.
        if (millisLeft.element <= 0) {
            tvTimer.setText("00:00:00");
            tvTimer.setTextColor(ContextCompat.getColor(this, R.color.error));
            return;
        }

        // The timer reads millisLeft once in its constructor and ticks every second.
        timer = new PanaCountdownTimer(millisLeft, this);

        timer.start();
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // PANA LIST — depends on selected type (SP/DP/TP)
    // ═══════════════════════════════════════════════════════════════════════════

    public final void refreshPanaList() {
        // Each branch writes the digits in ascending order, so permutations such as 321 and 132
        // collapse into the single entry 123.
        panas = switch (gameTypeId) {
            case 3 -> {
                // SP: three distinct digits, sorted ascending
                Set<String> list = new LinkedHashSet<>();
                for (int i = 0; i <= 9; i++) {
                    for (int j = 0; j <= 9; j++) {
                        for (int k = 0; k <= 9; k++) {
                            if (i != j && j != k && i != k) {
                                list.add("" + CollectionsKt.sorted(CollectionsKt.listOf(new Integer[]{i, j, k})).get(0)
                                        + CollectionsKt.sorted(CollectionsKt.listOf(new Integer[]{i, j, k})).get(1)
                                        + CollectionsKt.sorted(CollectionsKt.listOf(new Integer[]{i, j, k})).get(2));
                            }
                        }
                    }
                }
                // Sorting the three-character strings gives numeric order; choosing 3 of 10 digits
                // gives 120 single panas.
                yield CollectionsKt.sorted(list);
            }
            case 4 -> {
                // DP: exactly two distinct digits, sorted ascending
                Set<String> list = new LinkedHashSet<>();
                for (int i = 0; i <= 9; i++) {
                    for (int j = 0; j <= 9; j++) {
                        for (int k = 0; k <= 9; k++) {
                            List<Integer> digits = CollectionsKt.listOf(new Integer[]{i, j, k});
                            // A set of size 2 means one digit appears twice, e.g. 1,1,2 gives
                            // "112"; there are 90 such panas, 10 repeated digits times 9 others.
                            if (CollectionsKt.toSet(digits).size() == 2) {
                                List<Integer> sorted = CollectionsKt.sorted(digits);
                                list.add("" + sorted.get(0) + sorted.get(1) + sorted.get(2));
                            }
                        }
                    }
                }
                yield CollectionsKt.sorted(list);
            }
            case 5 -> {
                // TP: the same digit three times (000–999)
                IntProgression range = new IntRange(0, 9);
                // Built in ascending order already, so no sort is needed here.
                ArrayList<String> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
                Iterator<Integer> it = range.iterator();
                while (it.hasNext()) {
                    int i = ((IntIterator) it).nextInt();
                    list.add("" + i + i + i);
                }
                yield list;
            }
            default -> {
                // Unknown type ids reuse the single pana rule.
                Set<String> fallback = new LinkedHashSet<>();
                for (int i = 0; i <= 9; i++) {
                    for (int j = 0; j <= 9; j++) {
                        for (int k = 0; k <= 9; k++) {
                            if (i != j && j != k && i != k) {
                                fallback.add("" + CollectionsKt.sorted(CollectionsKt.listOf(new Integer[]{i, j, k})).get(0)
                                        + CollectionsKt.sorted(CollectionsKt.listOf(new Integer[]{i, j, k})).get(1)
                                        + CollectionsKt.sorted(CollectionsKt.listOf(new Integer[]{i, j, k})).get(2));
                            }
                        }
                    }
                }
                yield CollectionsKt.sorted(fallback);
            }
        };

        // Selections missing from the new list are dropped, e.g. "123" chosen under single pana
        // disappears on switching to triple pana, which keeps the totals in line with the grid.
        selectedPanas.retainAll(CollectionsKt.toSet(panas));

        // The adapter gets the new list reference and a full rebind, since the list can change
        // length.
        panaGridAdapter.panas = panas;
        panaGridAdapter.notifyDataSetChanged();

        String typeLabel = switch (gameTypeId) {
            case 3 -> "Single Pana";
            case 4 -> "Double Pana";
            case 5 -> "Triple Pana";
            default -> "Pana";
        };
        // E.g. "Showing 90 panas for Double Pana".
        tvPanaInfo.setText("Showing " + panas.size() + " panas for " + typeLabel);
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // SUMMARY
    // ═══════════════════════════════════════════════════════════════════════════

    public final void updateSummary() {
        int count = selectedPanas.size();
        tvSelectedCount.setText(count + " selected");
        tvTotalBids.setText(String.valueOf(count));
        // Empty, non-numeric or out-of-int-range input gives null and counts as 0 points per pana.
        Integer pointsInt = StringsKt.toIntOrNull(etPoints.getText().toString());
        int perPanaAmount = pointsInt != null ? pointsInt : 0;
        // Example: 4 selected at 10 points gives "4 Panas x ₹10 = ₹40".
        int total = count * perPanaAmount;
        tvTotalPreview.setText(count + " Panas x ₹" + perPanaAmount + " = ₹" + total);
        tvTotalPoints.setText(String.valueOf(total));
        // Uses a warning color when the total exceeds maxPoints and a fixed ARGB color otherwise.
        tvTotalPoints.setTextColor(total > maxPoints ? 0xFFF44336 : 0xFF000000);
    }

    public final void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tries four patterns in turn after trimming and upper-casing, so "9:30 pm" fails the
     * two-digit hh pattern and matches "h:mm a", "18:45" matches "HH:mm", and anything unparseable
     * returns null. Locale.ENGLISH lets AM/PM parse whatever the device language.
     */
    public final LocalTime parseTime(String timeStr) {
        try {
            String trimmed = StringsKt.trim(timeStr).toString();
            String formatted = trimmed.toUpperCase(Locale.ENGLISH);
            List<DateTimeFormatter> formatters = CollectionsKt.listOf(new DateTimeFormatter[]{
                    DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH),
                    DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH),
                    DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH),
                    DateTimeFormatter.ofPattern("H:mm", Locale.ENGLISH)
            });

            // The first formatter that parses wins; each failure is swallowed and the next one is
            // tried.
            for (DateTimeFormatter formatter : formatters) {
                try {
                    return LocalTime.parse(formatted, formatter);
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }


    /**
     * Draws each pana as a grid cell and highlights those in the shared selected set.
     */
    public final class PanaGridAdapter extends RecyclerView.Adapter {

        /**
         * Reassigned by refreshPanaList just before it notifies the adapter.
         */
        public List<String> panas;
        /**
         * Same set object as selectedPanas, so membership checks see the activity's current
         * selection.
         */
        public final Set<String> selectedSet;
        public final Function1<String, Unit> onPanaClick;

        public PanaGridAdapter(List<String> panas, LinkedHashSet<String> selectedSet,
                               PanaToggleAction onPanaClick) {
            this.panas = panas;
            this.selectedSet = selectedSet;
            this.onPanaClick = onPanaClick;
        }

        @Override
        public final int getItemCount() { return panas.size(); }


        /**
         * Caches the number TextView so each bind avoids a view lookup.
         */
        public final class PanaViewHolder extends RecyclerView.ViewHolder {
            public final TextView tvPanaNumber;

            public PanaViewHolder(View itemView) {
                super(itemView);
                tvPanaNumber = itemView.findViewById(R.id.tvPanaNumber);
            }
        }
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder , int position) {
            PanaViewHolder viewHolder = (PanaViewHolder) holder;
            String pana = panas.get(position);
            TextView tvNumber = viewHolder.tvPanaNumber;
            tvNumber.setText(pana);
            // Both branches set the background and text color because cells are recycled; without
            // the else a reused cell would keep an earlier pana's selected look.
            boolean selected = selectedSet.contains(pana);
            if (selected) {
                tvNumber.setBackgroundColor(ContextCompat.getColor(GroupPanaActivity.this, R.color.primary));
                tvNumber.setTextColor(ContextCompat.getColor(GroupPanaActivity.this, R.color.white));
            } else {
                tvNumber.setBackgroundResource(R.drawable.pana_grid_cell_bg);
                tvNumber.setTextColor(0xFF374151);
            }
            // A new listener carrying this cell's pana is attached on every bind, so a recycled
            // view never acts on its old pana.
            GenericClickListener click = new GenericClickListener(this, 1, pana);
            viewHolder.itemView.setOnClickListener(click);
        }
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
            // attachToRoot is false so the RecyclerView adds the cell itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_pana_grid_cell, parent, false);
            return new PanaViewHolder(view);
        }
    }
}
