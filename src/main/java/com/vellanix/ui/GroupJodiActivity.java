/*
 * Shows a ten-by-ten grid of the two-digit jodis 00 to 99 for one market, lets the user pick cells
 * into a selection set, and keeps a running summary of the number picked times the points typed.
 * onCreate reads the market details from the intent extras, binds the views, starts a background
 * balance fetch, wires the grid and buttons, and starts a countdown to the parsed open time. The
 * adapter and the activity hold the same selectedJodis instance, so after a change the grid needs
 * notifyDataSetChanged and the totals need updateSummary, as clear-all does. parseResponse turns a
 * Retrofit response into a success flag and a message for the user.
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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.PrefManager;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

import com.vellanix.R;

import androidx.core.content.ContextCompat;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import app.bidding.CardAndRowClickListener;
import app.bidding.BaseActivity;
import app.bidding.BettingCountdownTimer;
import app.bidding.GroupJodiFetchBalance;
import app.bidding.GroupJodiClickListener;
import app.bidding.GroupJodiTextWatcher;
import app.bidding.GroupJodiToggleAction;
import app.bidding.ViewClickDispatcher;
import app.bidding.WalletUpiBindingKt;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.IntIterator;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.jvm.functions.Function1;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

import kotlin.jvm.internal.Ref;

import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class GroupJodiActivity extends BaseActivity {
    public PrefManager prefManager;
    public ImageView backButton;
    public TextView gameNameView;
    public TextView gameTypeView;
    public TextView timerView;
    public TextView dateView;
    public TextView selectedCountView;
    public TextView selectAllButton;
    public TextView clearAllButton;
    public RecyclerView jodiGridView;
    public EditText pointsInput;
    public TextView totalPreviewView;
    public TextView walletBalanceView;
    public TextView totalBidsView;
    public TextView totalPointsView;
    public Button btnSubmit;
    public JodiGridAdapter jodiGridAdapter;
    public CountDownTimer countDownTimer;

    /**
     * Keeps insertion order and holds no duplicates; the same instance is handed to the adapter,
     * which reads it to colour cells.
     */
    public final LinkedHashSet<String> selectedJodis = new LinkedHashSet<>();
    /**
     * Filled once in the constructor with "00" to "99", so each label's index equals its numeric
     * value.
     */
    public final ArrayList<String> allJodis;

    public String gameName = "";
    public String gameType = "";
    public int gameKind = 2;
    public String openTime = "";
    /**
     * Compared with the bid total in updateSummary; only a total strictly greater than it is
     * highlighted.
     */
    public double maxPoints;

    /**
     * Builds the 100 labels by zero-padding each value of 0..99 to two digits, e.g. 7 becomes
     * "07", so grid position and label always match.
     */
    public GroupJodiActivity() {
        IntProgression range = new IntRange(0, 99);
        ArrayList<String> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator<Integer> it = range.iterator();
        while (it.hasNext()) {
            int value = ((IntIterator) it).nextInt();
            String s = String.format("%02d", Arrays.copyOf(new Object[] {Integer.valueOf(value)}, 1));
            list.add(s);
        }
        allJodis = list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_jodi);

        prefManager = new PrefManager(this);

        getIntent().getIntExtra("game_id", 0);
        String gameNameExtra = getIntent().getStringExtra("game_name");
        // Missing extras fall back to fixed labels so the header never shows null.
        gameName = gameNameExtra == null ? "Market" : gameNameExtra;
        String gameTypeExtra = getIntent().getStringExtra("game_type");
        gameType = gameTypeExtra == null ? "Group Jodi" : gameTypeExtra;
        gameKind = getIntent().getIntExtra("gtype", 2);
        String openTimeExtra = getIntent().getStringExtra("open_time");
        // An empty open time fails every pattern in parseHmsa, which leaves the timer at zero.
        openTime = openTimeExtra == null ? "" : openTimeExtra;
        getIntent().getStringExtra("close_time");

        backButton = findViewById(R.id.btnBack);
        gameNameView = findViewById(R.id.tvGameName);
        gameTypeView = findViewById(R.id.tvGameType);
        timerView = findViewById(R.id.tvTimer);
        dateView = findViewById(R.id.tvDate);
        selectedCountView = findViewById(R.id.tvSelectedCount);
        selectAllButton = findViewById(R.id.btnSelectAll);
        clearAllButton = findViewById(R.id.btnClearAll);
        jodiGridView = findViewById(R.id.rvJodiGrid);
        pointsInput = findViewById(R.id.etPoints);
        totalPreviewView = findViewById(R.id.tvTotalPreview);
        walletBalanceView = findViewById(R.id.tvWalletBalance);
        totalBidsView = findViewById(R.id.tvTotalBids);
        totalPointsView = findViewById(R.id.tvTotalPoints);
        btnSubmit = findViewById(R.id.btnSubmit);

        String mobile = prefManager.getMobile();
        String trimmed = mobile == null ? null : StringsKt.trim(mobile).toString();
        // The balance fetch runs on the IO dispatcher in its own new scope, and starts whenever a
        // mobile number is stored, even one that trims to empty.
        if (trimmed != null) {
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new GroupJodiFetchBalance(trimmed, this).run(continuation));
        }

        String nameUpper = gameName.toUpperCase(Locale.getDefault());
        String typeUpper = gameType.toUpperCase(Locale.getDefault());
        // Trimming drops the joining space when either part is empty, e.g. "KALYAN " with an empty
        // type shows as "KALYAN".
        gameNameView.setText(StringsKt.trim(nameUpper + " " + typeUpper).toString());
        gameTypeView.setText("Tap jodis to select, then enter points");

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        dateView.setText(dateFormat.format(new Date()));

        WalletUpiBindingKt.bindWalletUpiIcon(this);

        // The adapter gets the activity's own selectedJodis instance, not a copy, so cells reflect
        // any change once the grid is refreshed.
        jodiGridAdapter = new JodiGridAdapter(allJodis, selectedJodis, new GroupJodiToggleAction(this));
        // Ten columns over the 100 ordered labels put the tens digit on the row and the units
        // digit on the column, e.g. "37" sits in row 3, column 7.
        jodiGridView.setLayoutManager(new GridLayoutManager(this, 10));
        jodiGridView.setAdapter(jodiGridAdapter);

        backButton.setOnClickListener(new GroupJodiClickListener(this, 0));
        selectAllButton.setOnClickListener(new ViewClickDispatcher(4, this));
        // Clearing needs both the refresh and the summary call: the set is shared, but neither the
        // grid nor the totals redraw on their own.
        clearAllButton.setOnClickListener(v -> {
            selectedJodis.clear();
            jodiGridAdapter.notifyDataSetChanged();
            updateSummary();
        });
        btnSubmit.setOnClickListener(new GroupJodiClickListener(this, 1));
        pointsInput.addTextChangedListener(new GroupJodiTextWatcher(this));

        // Any earlier timer is cancelled before a new one is made, so only one ticks into
        // timerView.
        CountDownTimer existingTimer = countDownTimer;
        if (existingTimer != null) {
            existingTimer.cancel();
        }
        // Count down to the market's open time; once it has passed the timer shows zero.
        LocalTime currentTime = LocalTime.now();
        LocalTime openLocalTime = parseHmsa(openTime);
        Ref.LongRef remainingMillis = new Ref.LongRef();
        if (openLocalTime != null && currentTime.isBefore(openLocalTime)) {
            // getSeconds truncates, e.g. from 09:15:30.4 to 10:00 gives 2669 seconds, stored as
            // 2,669,000 ms.
            long remainingSeconds = Duration.between(currentTime, openLocalTime).getSeconds();
            if (remainingSeconds > 0L) {
                remainingMillis.element = remainingSeconds * 1000;
            }
        }

        // No parseable open time, or one already reached, leaves the value at zero and shows a
        // zero clock in the error colour instead of starting a timer.
        if (remainingMillis.element <= 0L) {
            timerView.setText("00:00:00");
            timerView.setTextColor(ContextCompat.getColor(this, R.color.error));
        } else {
            // The holder object is passed rather than its value; start() returns the timer, which
            // is kept so onDestroy can cancel it.
            countDownTimer = new BettingCountdownTimer(remainingMillis, this).start();
        }

        updateSummary();
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the countdown's callbacks once the screen is gone; the field is null when no timer
        // was started because the open time had passed.
        CountDownTimer activeTimer = countDownTimer;
        if (activeTimer != null) {
            activeTimer.cancel();
        }
    }

    /**
     * Recomputes every summary view from the selection size and the points field; onCreate and
     * clear-all both call it after changing state.
     */
    public final void updateSummary() {
        int size = selectedJodis.size();
        selectedCountView.setText(size + " selected");
        totalBidsView.setText(String.valueOf(size));
        // toIntOrNull yields null for an empty, non-numeric or out-of-range entry, which counts as
        // 0 points.
        Integer parsedPoints = StringsKt.toIntOrNull(pointsInput.getText().toString());
        int points;
        if (parsedPoints != null) {
            points = parsedPoints;
        } else {
            points = 0;
        }
        // E.g. 4 selected with "25" typed gives 100, shown as "4 Jodis x ₹25 = ₹100".
        int total = size * points;
        totalPreviewView.setText(size + " Jodis x \u20b9" + points + " = \u20b9" + total);
        totalPointsView.setText(String.valueOf(total));
        // Highlight the total when it exceeds the available balance.
        int totalColor;
        // The int total is widened to double for the comparison; both colours are fixed ARGB ints.
        if (total > maxPoints) {
            totalColor = -769226;
        } else {
            totalColor = -16777216;
        }
        totalPointsView.setTextColor(totalColor);
    }

    /**
     * Renders each label as a grid cell coloured by membership in the shared selection set;
     * clickListener holds the toggle action the activity built.
     */
    public final class JodiGridAdapter extends RecyclerView.Adapter {
        public final List<String> jodis;
        public final Set<String> selectedSet;
        public final Function1<String, Unit> clickListener;

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jodi_grid_cell, parent, false);
            return new JodiViewHolder(view);
        }

        @Override
        public final int getItemCount() {
            return jodis.size();
        }

        /**
         * Gives the inner adapter the enclosing activity as a Context for colour lookups.
         */
        private GroupJodiActivity activity() { return GroupJodiActivity.this; }

        public JodiGridAdapter(ArrayList<String> jodis, LinkedHashSet<String> selectedSet, GroupJodiToggleAction clickListener) {
            super();
            this.jodis = jodis;
            this.selectedSet = selectedSet;
            this.clickListener = clickListener;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            JodiViewHolder viewHolder = (JodiViewHolder) holder;
            String it = jodis.get(position);
            TextView numberView = viewHolder.numberView;
            numberView.setText(it);
            int textColor;
            // Both branches set background and text colour, because a recycled holder can still
            // carry the look of a cell bound earlier.
            if (selectedSet.contains(it)) {
                GroupJodiActivity _activity = activity();
                numberView.setBackgroundColor(ContextCompat.getColor(_activity, R.color.primary));
                textColor = ContextCompat.getColor(_activity, R.color.white);
            } else {
                numberView.setBackgroundResource(R.drawable.jodi_grid_cell_bg);
                textColor = -13156015;
            }
            numberView.setTextColor(textColor);
            // A new listener is made on each bind with this cell's label, since the holder may
            // have shown a different jodi before.
            viewHolder.itemView.setOnClickListener(new CardAndRowClickListener(this, 1, it));
        }

        public final class JodiViewHolder extends RecyclerView.ViewHolder {
            public final TextView numberView;

            public JodiViewHolder(View view) {
                super(view);
                View findViewById = view.findViewById(R.id.tvJodiNumber);
                // The view with id tvJodiNumber must be a TextView, or this cast throws.
                this.numberView = (TextView) findViewById;
            }
        }

    }

    /**
     * A non-2xx status gives false with a fixed message chosen by code: 408 and 429 ask to retry
     * shortly, 500, 502, 503 and 504 ask to check Bid History first, and any other code is named,
     * e.g. 404 gives "Request failed (404). Please try again."
     */
    public static final Pair<Boolean, String> parseResponse(GroupJodiActivity activity, Response response) {
        if (!response.isSuccessful()) {
            boolean success = false;
            int code = response.code();
            String str;
            if (code != 408 && code != 429) {
                switch (code) {
                    case 500:
                    case 502:
                    case 503:
                    case 504:
                        str = "Server busy. Please check Bid History — if missing, try again.";
                        break;
                    default:
                        str = "Request failed (" + code + "). Please try again.";
                        break;
                }
            } else {
                str = "Server busy. Please try again in a moment.";
            }
            return new Pair<>(Boolean.valueOf(success), str);
        }
        // A 2xx body is read only if it is a Map; e.g. {success=false, message="Market closed"}
        // gives (false, "Market closed"), while a body that is not a Map gives (true, null).
        Object body = response.body();
        Object bodySuccess = body instanceof Map ? ((Map<?, ?>) body).get("success") : null;
        // A body without a boolean "success" flag counts as success.
        boolean success = true;
        if (bodySuccess instanceof Boolean) {
            success = ((Boolean) bodySuccess).booleanValue();
        }
        Object bodyMessage = body instanceof Map ? ((Map<?, ?>) body).get("message") : null;
        // A missing or non-string message yields null, so callers must handle a null second value.
        String message = bodyMessage instanceof String ? (String) bodyMessage : null;
        return new Pair<>(Boolean.valueOf(success), message);
    }

    /**
     * Parses an open time such as "10:30 am" into a LocalTime, or returns null when no format
     * fits.
     */
    private static final LocalTime parseHmsa(String time) {
        try {
            String raw = StringsKt.trim(time).toString();
            Locale locale = Locale.ENGLISH;
            // Upper-casing with the English locale lets lower-case am/pm match the "a" field,
            // which expects AM or PM in English.
            String input = raw.toUpperCase(locale);
            List<DateTimeFormatter> formatters = (List<DateTimeFormatter>) CollectionsKt.listOf(new DateTimeFormatter[] {
                DateTimeFormatter.ofPattern("hh:mm a", locale),
                DateTimeFormatter.ofPattern("h:mm a", locale),
                DateTimeFormatter.ofPattern("HH:mm", locale),
                DateTimeFormatter.ofPattern("H:mm", locale)});
            // Formats are tried in order and the first that parses wins; two-letter hour fields
            // need two digits, so "9:05 PM" fails "hh:mm a" and parses with "h:mm a" as 21:05.
            for (DateTimeFormatter formatter : formatters) {
                try {
                    return LocalTime.parse(input, formatter);
                } catch (Exception exception) {
                    // Try the next format.
                }
            }
        } catch (Exception exception) {
            // An unreadable time is treated as no time.
        }
        return null;
    }
}
