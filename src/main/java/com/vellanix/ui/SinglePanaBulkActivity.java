/*
 * Runs a bulk single-pana bid screen: the user taps digit tiles, and the panas collected in a
 * shared list appear in a six-column grid with a remove button on each chip. The points typed per
 * pana are multiplied by the pana count and shown against a wallet limit. In onCreate, the Open or
 * Close session is picked from intent extras and from how the current time compares with the open
 * and close times. A countdown then runs to the chosen session's time. The activity, its
 * PanaAdapter and the external click, watcher and menu helpers all share the selectedDigits set,
 * the panas list and the session fields. onCreate must bind every view before any update method
 * runs, because each of those methods throws on an unbound field.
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
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bidding.BaseActivity;
import app.bidding.MultiActionClickListener;
import app.bidding.MultiModeClickListener;
import app.bidding.SinglePanaBulkFetchBalance;
import app.bidding.SessionMenuItemListener;
import app.bidding.SinglePanaBulkClickListener;
import app.bidding.SinglePanaRemovalHandler;
import app.bidding.SinglePanaTextWatcher;
import app.bidding.WalletUpiBindingKt;
import app.dialogs.PrefManager;
import app.ui.listeners.ActionClickListener;

import kotlin.collections.MapsKt;

import kotlin.text.StringsKt;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScopeKt;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import retrofit2.Response;

/**
 * View fields stay null until onCreate binds them, and each method reads them through a null check
 * that throws UninitializedPropertyAccessException, so no update method may be called before
 * onCreate has run.
 */
public final class SinglePanaBulkActivity extends BaseActivity {
    public PrefManager prefManager;
    public ImageView backButton;
    public TextView gameNameView;
    public TextView gameTypeView;
    public TextView timerView;
    public TextView dateView;
    public LinearLayout sessionPillContainer;
    public TextView sessionPillView;
    /**
     * Maps each digit 0 to 9 to its tile; refreshDigitTiles iterates it without a null check, so
     * that method only works after onCreate has built the map.
     */
    public Map<Integer, ? extends TextView> digitButtons;
    public TextView selectedDigitsView;
    public TextView clearSelectionButton;
    public RecyclerView panaRecycler;
    public TextView emptyPanasView;
    public TextView panaCountView;
    public EditText pointsInput;
    public TextView totalPreviewView;
    public TextView walletBalanceView;
    public TextView totalBidsView;
    public TextView totalPointsView;
    public Button btnSubmit;
    public PanaAdapter panaAdapter;
    public CountDownTimer countDownTimer;
    /**
     * Read only in updateTotals, and no line in this class assigns it, so it stays 0.0 unless set
     * from outside; while it is 0, any positive total counts as over the limit.
     */
    public double pointsLimit;
    /**
     * Compared by exact string in updateSessionPill and startCountdown; any value other than
     * "Open" is handled as the Close session there.
     */
    public String session = "Open";
    public String gameName = "";
    public String gameType = "";
    public int gameTypeCode = 3;
    public String openTime = "";
    public String closeTime = "";
    /**
     * When set, it overrides both the close_session_only extra and the time-based choice, and it
     * stops the session pill menu from opening.
     */
    public boolean forceOpenOnly;
    /**
     * A LinkedHashSet keeps digits in the order they were added, which is the order
     * updateSelectedDigitsLabel prints them in; membership is tested with boxed Integer values.
     */
    public final LinkedHashSet selectedDigits = new LinkedHashSet();
    /**
     * This same list instance is handed to PanaAdapter, so changes made here show in the grid once
     * the adapter is notified.
     */
    public final ArrayList<String> panas = new ArrayList<>();
    /**
     * Both flags start true and are cleared in onCreate once the current time reaches the matching
     * time; they enable the popup menu items and decide whether the pill is dimmed.
     */
    public boolean openSessionActive = true;
    public boolean closeSessionActive = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.vellanix.R.layout.activity_single_pana_bulk);
        this.prefManager = new PrefManager(this);
        getIntent().getIntExtra("game_id", 0);
        String stringExtra = getIntent().getStringExtra("game_name");
        this.gameName = stringExtra == null ? "Market" : stringExtra;
        String stringExtra2 = getIntent().getStringExtra("game_type");
        this.gameType = stringExtra2 == null ? "Single Pana Bulk" : stringExtra2;
        this.gameTypeCode = getIntent().getIntExtra("gtype", 3);
        String stringExtra3 = getIntent().getStringExtra("open_time");
        this.openTime = stringExtra3 == null ? "" : stringExtra3;
        String stringExtra4 = getIntent().getStringExtra("close_time");
        this.closeTime = stringExtra4 == null ? "" : stringExtra4;
        this.forceOpenOnly = getIntent().getBooleanExtra("force_open_session_only", false);
        // close_session_only is ignored on a forced-open screen; otherwise it marks Open
        // unavailable and preselects Close.
        if (getIntent().getBooleanExtra("close_session_only", false) && !this.forceOpenOnly) {
            this.openSessionActive = false;
            this.session = "Close";
        }
        // Reaching a time exactly counts as past it, so at exactly 11:00 with an openTime of
        // "11:00 AM" the Open session becomes inactive; an empty or unparseable time gives null
        // and leaves that session active.
        LocalTime timeNow = LocalTime.now();
        LocalTime localTimeParseTime = parseTime(this.openTime);
        LocalTime localTimeParseTime2 = parseTime(this.closeTime);
        if (localTimeParseTime != null && (timeNow.isAfter(localTimeParseTime) || Intrinsics.areEqual(timeNow, localTimeParseTime))) {
            this.openSessionActive = false;
        }
        if (localTimeParseTime2 != null && (timeNow.isAfter(localTimeParseTime2) || Intrinsics.areEqual(timeNow, localTimeParseTime2))) {
            this.closeSessionActive = false;
        }
        // Both active leaves session as it was ("Open", or "Close" from the extra); only Close
        // active gives Close; only Open active gives Open; neither active leaves it unchanged, and
        // updateSessionPill then dims the pill.
        if (this.openSessionActive || this.closeSessionActive) {
            if (this.openSessionActive || !this.closeSessionActive) {
                if (this.openSessionActive && !this.closeSessionActive) {
                    this.session = "Open";
                }
            } else {
                this.session = "Close";
            }
        }
        // Forcing Open wins over everything above, even when the open time has already passed.
        if (this.forceOpenOnly) {
            this.session = "Open";
        }
        // Each lookup is checked so that an id missing from the layout fails here, at startup,
        // rather than at the first use of the field.
        View viewFindViewById = findViewById(com.vellanix.R.id.btnBack);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(R.id.btnBack)");
        this.backButton = (ImageView) viewFindViewById;
        View viewFindViewById2 = findViewById(com.vellanix.R.id.tvGameName);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(R.id.tvGameName)");
        this.gameNameView = (TextView) viewFindViewById2;
        View viewFindViewById3 = findViewById(com.vellanix.R.id.tvGameType);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(R.id.tvGameType)");
        this.gameTypeView = (TextView) viewFindViewById3;
        View viewFindViewById4 = findViewById(com.vellanix.R.id.tvTimer);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "findViewById(R.id.tvTimer)");
        this.timerView = (TextView) viewFindViewById4;
        View viewFindViewById5 = findViewById(com.vellanix.R.id.tvDate);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById5, "findViewById(R.id.tvDate)");
        this.dateView = (TextView) viewFindViewById5;
        View viewFindViewById6 = findViewById(com.vellanix.R.id.sessionPillContainer);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById6, "findViewById(R.id.sessionPillContainer)");
        this.sessionPillContainer = (LinearLayout) viewFindViewById6;
        View viewFindViewById7 = findViewById(com.vellanix.R.id.tvSessionPill);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById7, "findViewById(R.id.tvSessionPill)");
        this.sessionPillView = (TextView) viewFindViewById7;
        View viewFindViewById8 = findViewById(com.vellanix.R.id.tvSelectedDigits);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById8, "findViewById(R.id.tvSelectedDigits)");
        this.selectedDigitsView = (TextView) viewFindViewById8;
        View viewFindViewById9 = findViewById(com.vellanix.R.id.btnClearSelection);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById9, "findViewById(R.id.btnClearSelection)");
        this.clearSelectionButton = (TextView) viewFindViewById9;
        View viewFindViewById10 = findViewById(com.vellanix.R.id.rvPanas);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById10, "findViewById(R.id.rvPanas)");
        this.panaRecycler = (RecyclerView) viewFindViewById10;
        View viewFindViewById11 = findViewById(com.vellanix.R.id.tvEmptyPanas);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById11, "findViewById(R.id.tvEmptyPanas)");
        this.emptyPanasView = (TextView) viewFindViewById11;
        View viewFindViewById12 = findViewById(com.vellanix.R.id.tvPanaCount);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById12, "findViewById(R.id.tvPanaCount)");
        this.panaCountView = (TextView) viewFindViewById12;
        View viewFindViewById13 = findViewById(com.vellanix.R.id.etPoints);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById13, "findViewById(R.id.etPoints)");
        this.pointsInput = (EditText) viewFindViewById13;
        View viewFindViewById14 = findViewById(com.vellanix.R.id.tvTotalPreview);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById14, "findViewById(R.id.tvTotalPreview)");
        this.totalPreviewView = (TextView) viewFindViewById14;
        View viewFindViewById15 = findViewById(com.vellanix.R.id.tvWalletBalance);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById15, "findViewById(R.id.tvWalletBalance)");
        this.walletBalanceView = (TextView) viewFindViewById15;
        View viewFindViewById16 = findViewById(com.vellanix.R.id.tvTotalBids);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById16, "findViewById(R.id.tvTotalBids)");
        this.totalBidsView = (TextView) viewFindViewById16;
        View viewFindViewById17 = findViewById(com.vellanix.R.id.tvTotalPoints);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById17, "findViewById(R.id.tvTotalPoints)");
        this.totalPointsView = (TextView) viewFindViewById17;
        View viewFindViewById18 = findViewById(com.vellanix.R.id.btnSubmit);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById18, "findViewById(R.id.btnSubmit)");
        this.btnSubmit = (Button) viewFindViewById18;
        PrefManager prefManager = this.prefManager;
        if (prefManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefManager");
            throw null;
        }
        String token = prefManager.getUserMobile();
        // With no stored mobile the background session fetch is skipped. The mobile is trimmed
        // before it is passed on.
        if (token != null) {
            String string = StringsKt.trim(token).toString();
            if (string != null) {
                // Fetch the wallet balance (the points limit) in the background with the stored mobile
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SinglePanaBulkFetchBalance(string, this, null));
            }
        }
        // Name and type are uppercased in the default locale, joined by a space and trimmed, so
        // "Market" and "Single Pana Bulk" give "MARKET SINGLE PANA BULK", and an empty type leaves
        // no trailing space.
        TextView textView = this.gameNameView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvGameName");
            throw null;
        }
        String str = this.gameName;
        Locale default2 = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(default2, "getDefault()");
        String upperCase = str.toUpperCase(default2);
        Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(locale)");
        String str2 = this.gameType;
        Locale default3 = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(default3, "getDefault()");
        String upperCase2 = str2.toUpperCase(default3);
        Intrinsics.checkNotNullExpressionValue(upperCase2, "this as java.lang.String).toUpperCase(locale)");
        textView.setText(StringsKt.trim(upperCase + " " + upperCase2).toString());
        TextView textView2 = this.gameTypeView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvGameType");
            throw null;
        }
        textView2.setText("Select digit to add all its Panas");
        // The date is formatted once, at creation, as dd-MMM-yyyy in the default locale, and is
        // not refreshed while the screen stays open.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        TextView textView3 = this.dateView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvDate");
            throw null;
        }
        textView3.setText(simpleDateFormat.format(new Date()));
        // Needs tvSessionPill and sessionPillContainer, which are bound above, and the session
        // already settled by the decision steps.
        updateSessionPill();
        WalletUpiBindingKt.bindWalletUpiIcon(this);
        // The findViewById results here are not checked for null, so a missing digit id surfaces
        // as an exception when the loop below sets its click listener.
        this.digitButtons = MapsKt.mapOf(new Pair[]{new Pair<>(0, findViewById(com.vellanix.R.id.btnDigit0)), new Pair<>(1, findViewById(com.vellanix.R.id.btnDigit1)), new Pair<>(2, findViewById(com.vellanix.R.id.btnDigit2)), new Pair<>(3, findViewById(com.vellanix.R.id.btnDigit3)), new Pair<>(4, findViewById(com.vellanix.R.id.btnDigit4)), new Pair<>(5, findViewById(com.vellanix.R.id.btnDigit5)), new Pair<>(6, findViewById(com.vellanix.R.id.btnDigit6)), new Pair<>(7, findViewById(com.vellanix.R.id.btnDigit7)), new Pair<>(8, findViewById(com.vellanix.R.id.btnDigit8)), new Pair<>(9, findViewById(com.vellanix.R.id.btnDigit9))});
        for (Map.Entry entry : this.digitButtons.entrySet()) {
            final int iIntValue = ((Number) entry.getKey()).intValue();
            ((TextView) entry.getValue()).setOnClickListener(new MultiModeClickListener(iIntValue, 1, this));
        }
        // The adapter receives the activity's own panas list, not a copy, along with the removal
        // handler.
        this.panaAdapter = new PanaAdapter(this.panas, new SinglePanaRemovalHandler(this));
        RecyclerView recyclerView = this.panaRecycler;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvPanas");
            throw null;
        }
        // Six chips per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        RecyclerView recyclerView2 = this.panaRecycler;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvPanas");
            throw null;
        }
        PanaAdapter adapter = this.panaAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("panaAdapter");
            throw null;
        }
        recyclerView2.setAdapter(adapter);
        ImageView imageView = this.backButton;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnBack");
            throw null;
        }
        imageView.setOnClickListener(new SinglePanaBulkClickListener(this, 0));
        LinearLayout linearLayout = this.sessionPillContainer;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sessionPillContainer");
            throw null;
        }
        // Menu items for a session whose time has passed are still listed, but disabled, so the
        // user can see them but cannot pick them.
        linearLayout.setOnClickListener(v -> {
            // A screen forced to the Open session offers no session menu.
            if (this.forceOpenOnly) return;
            PopupMenu popup = new PopupMenu(this, v);
            // Item ids 1 and 2 are the Open and Close cases of SessionMenuItemListener.
            popup.getMenu().add(0, 1, 0, "Open").setEnabled(this.openSessionActive);
            popup.getMenu().add(0, 2, 0, "Close").setEnabled(this.closeSessionActive);
            // The same listener class is created with a mode argument; 2 is the mode used for this
            // menu.
            popup.setOnMenuItemClickListener(new SessionMenuItemListener(this, 2));
            popup.show();
        });
        TextView textView4 = this.clearSelectionButton;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnClearSelection");
            throw null;
        }
        // The back and submit buttons share SinglePanaBulkClickListener and are told apart by its
        // second argument, 0 and 1.
        textView4.setOnClickListener(new ActionClickListener(13, this));
        Button button = this.btnSubmit;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
            throw null;
        }
        button.setOnClickListener(new SinglePanaBulkClickListener(this, 1));
        EditText editText = this.pointsInput;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etPoints");
            throw null;
        }
        // The watcher is attached after all views are bound, since it reacts to typing on a fully
        // set-up screen.
        editText.addTextChangedListener(new SinglePanaTextWatcher(this));
        // The countdown starts for the session chosen above; updateTotals then fills the summary,
        // which with no panas and empty points reads "0 Panas x ₹0 = ₹0".
        startCountdown();
        updateTotals();
    }

    // Maps a bid response to (success, message); failed HTTP codes get a user-facing message
    public static final Pair<Boolean, String> parseResponse(SinglePanaBulkActivity activity, Response response) {
        String message;
        // A non-2xx response always yields false. Codes 408 and 429 ask the user to retry shortly.
        // Codes 500 and 502 to 504 ask the user to check Bid History first, since the bid may
        // already have been recorded. Any other code is quoted, e.g. "Request failed (404). Please
        // try again.".
        if (!response.isSuccessful()) {
            Boolean bool = Boolean.FALSE;
            int i2 = response.code();
            if (i2 != 408 && i2 != 429) {
                if (i2 != 500) {
                    switch (i2) {
                        case 502:
                        case 503:
                        case 504:
                            message = "Server busy. Please check Bid History — if missing, try again.";
                            break;
                        default:
                            message = "Request failed (" + i2 + "). Please try again.";
                            break;
                    }
                } else {
                    message = "Server busy. Please check Bid History — if missing, try again.";
                }
            } else {
                message = "Server busy. Please try again in a moment.";
            }
            return new Pair(bool, message);
        }
        // A 2xx body only counts as failed when it is a Map whose "success" is Boolean false; a
        // missing or non-Boolean flag, or a non-Map body, counts as success. For example,
        // {"success":false,"message":"Closed"} gives (false, "Closed"), and a list body gives
        // (true, null).
        Object body = response.body();
        Map map = body instanceof Map ? (Map) body : null;
        Object obj = map != null ? map.get("success") : null;
        Boolean bool2 = obj instanceof Boolean ? (Boolean) obj : null;
        boolean zBooleanValue = bool2 != null ? bool2.booleanValue() : true;
        Map map2 = body instanceof Map ? (Map) body : null;
        Object obj2 = map2 != null ? map2.get("message") : null;
        return new Pair(Boolean.valueOf(zBooleanValue), obj2 instanceof String ? (String) obj2 : null);
    }

    /**
     * Toast.makeText needs a thread with a Looper, so a caller off the main thread must switch to
     * it before calling.
     */
    public final void showToast(final String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every tile is reset to white text (-1 is opaque white in ARGB), full opacity and enabled on
     * each call; only the background shows whether a digit is in selectedDigits.
     */
    public final void refreshDigitTiles() {
        for (Map.Entry entry : this.digitButtons.entrySet()) {
            int iIntValue = ((Number) entry.getKey()).intValue();
            TextView textView = (TextView) entry.getValue();
            textView.setBackgroundResource(this.selectedDigits.contains(Integer.valueOf(iIntValue)) ? com.vellanix.R.drawable.bulk_digit_tile_selected : com.vellanix.R.drawable.bulk_digit_tile_normal);
            textView.setTextColor(-1);
            textView.setAlpha(1.0f);
            textView.setEnabled(true);
        }
    }

    /**
     * Recomputes the whole summary from panas and the points field, so it must be called after any
     * change to either of them.
     */
    public final void updateTotals() {
        int size = this.panas.size();
        // Visibility 0 is VISIBLE and 8 is GONE, so exactly one of the empty message and the grid
        // is shown.
        if (size == 0) {
            TextView textView = this.emptyPanasView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvEmptyPanas");
                throw null;
            }
            textView.setVisibility(0);
            RecyclerView recyclerView = this.panaRecycler;
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rvPanas");
                throw null;
            }
            recyclerView.setVisibility(8);
        } else {
            TextView textView2 = this.emptyPanasView;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvEmptyPanas");
                throw null;
            }
            textView2.setVisibility(8);
            RecyclerView recyclerView2 = this.panaRecycler;
            if (recyclerView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rvPanas");
                throw null;
            }
            recyclerView2.setVisibility(0);
        }
        TextView textView3 = this.panaCountView;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvPanaCount");
            throw null;
        }
        textView3.setText(size + " Panas");
        TextView textView4 = this.totalBidsView;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTotalBids");
            throw null;
        }
        textView4.setText(String.valueOf(this.panas.size()));
        EditText editText = this.pointsInput;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etPoints");
            throw null;
        }
        // Empty, non-numeric or out-of-int-range text parses to null, which becomes 0 points.
        Integer intOrNull = StringsKt.toIntOrNull(editText.getText().toString());
        int iIntValue = intOrNull != null ? intOrNull.intValue() : 0;
        // For example, 12 panas at 10 points each gives 120, shown as "12 Panas x ₹10 = ₹120".
        int i = size * iIntValue;
        TextView textView5 = this.totalPreviewView;
        if (textView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTotalPreview");
            throw null;
        }
        textView5.setText(size + " Panas x ₹" + iIntValue + " = ₹" + i);
        TextView textView6 = this.totalPointsView;
        if (textView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTotalPoints");
            throw null;
        }
        textView6.setText(String.valueOf(i));
        // The int total is compared with the double limit; above it the total is drawn in the
        // colour value -769226, otherwise in opaque black (-16777216 is 0xFF000000).
        if (i > this.pointsLimit) {
            TextView textView7 = this.totalPointsView;
            if (textView7 != null) {
                textView7.setTextColor(-769226);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvTotalPoints");
                throw null;
            }
        }
        TextView textView8 = this.totalPointsView;
        if (textView8 != null) {
            textView8.setTextColor(-16777216);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvTotalPoints");
            throw null;
        }
    }

    /**
     * Digits are joined with ", " in the order they were selected, with a limit of -1 so the list
     * is never cut short; {3, 7} shows as "3, 7".
     */
    public final void updateSelectedDigitsLabel() {
        if (this.selectedDigits.isEmpty()) {
            TextView textView = this.selectedDigitsView;
            if (textView != null) {
                textView.setText("None");
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvSelectedDigits");
                throw null;
            }
        }
        TextView textView2 = this.selectedDigitsView;
        if (textView2 != null) {
            textView2.setText(CollectionsKt.joinToString(CollectionsKt.toList(this.selectedDigits), ", ", "", "", -1, "...", null));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvSelectedDigits");
            throw null;
        }
    }

    public final void updateSessionPill() {
        TextView textView = this.sessionPillView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvSessionPill");
            throw null;
        }
        // Any session other than "Open" displays as CLOSE.
        textView.setText(Intrinsics.areEqual(this.session, "Open") ? "OPEN" : "CLOSE");
        LinearLayout linearLayout = this.sessionPillContainer;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sessionPillContainer");
            throw null;
        }
        // Opacity is reset first so that a pill dimmed earlier returns to normal once a session
        // becomes available again.
        linearLayout.setAlpha(1.0f);
        if (this.openSessionActive || this.closeSessionActive) {
            return;
        }
        LinearLayout linearLayout2 = this.sessionPillContainer;
        if (linearLayout2 != null) {
            linearLayout2.setAlpha(0.5f);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sessionPillContainer");
            throw null;
        }
    }

    // Counts down to the closing time of the current session
    public final void startCountdown() {
        // Cancelling first ensures that a session change never leaves two timers writing to
        // tvTimer.
        long duration;
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        LocalTime timeNow = LocalTime.now();
        // The target time is openTime for Open and closeTime for every other session value.
        LocalTime localTimeParseTime = parseTime(Intrinsics.areEqual(this.session, "Open") ? this.openTime : this.closeTime);
        Ref.LongRef longHolder = new Ref.LongRef();
        // Time is counted only when now is before the target and at least one whole second
        // remains; at 10:15:30 with a target of 11:00 that is 2670 s, or 2,670,000 ms. Less than a
        // second left truncates to 0.
        if (localTimeParseTime != null && timeNow.isBefore(localTimeParseTime) && (duration = java.time.Duration.between(timeNow, localTimeParseTime).getSeconds()) > 0) {
            longHolder.element = duration * 1000;
        }
        // A missing, unparseable or passed time shows "00:00:00" and starts no timer; the field
        // still holds the timer that was just cancelled.
        if (longHolder.element <= 0) {
            TextView textView = this.timerView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
                throw null;
            }
            textView.setText("00:00:00");
            TextView textView2 = this.timerView;
            if (textView2 != null) {
                textView2.setTextColor(-769226);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
                throw null;
            }
        }
        // The remaining milliseconds are passed inside the LongRef holder together with the
        // activity.
        this.countDownTimer = new SessionTimer(longHolder, this);
        this.countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, with no confirmation, even when panas are selected.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a running countdown from ticking into the views of a destroyed
        // activity.
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The data is cleared first so that the tile, label, grid and totals redraws that follow all
     * see the empty state.
     */
    public final void clearSelection() {
        this.selectedDigits.clear();
        this.panas.clear();
        refreshDigitTiles();
        updateSelectedDigitsLabel();
        PanaAdapter adapter = this.panaAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("panaAdapter");
            throw null;
        }
        adapter.notifyDataSetChanged();
        updateTotals();
    }

    // Tries each supported time format in turn; null if none matches
    public final LocalTime parseTime(String time) {
        try {
            // The input is trimmed and uppercased in English so that "11:30 am" matches the AM/PM
            // text of the "a" patterns.
            String string = StringsKt.trim(time).toString();
            Locale locale = Locale.ENGLISH;
            Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
            String upperCase = string.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(locale)");
            // The patterns are tried in order: two-digit 12-hour, one-digit 12-hour such as "9:05
            // PM" (giving 21:05), then 24-hour with two digits or one. The first that parses wins,
            // and an empty string fails all four.
            Iterator it = CollectionsKt.listOf(new DateTimeFormatter[]{DateTimeFormatter.ofPattern("hh:mm a", locale), DateTimeFormatter.ofPattern("h:mm a", locale), DateTimeFormatter.ofPattern("HH:mm", locale), DateTimeFormatter.ofPattern("H:mm", locale)}).iterator();
            while (it.hasNext()) {
                try {
                    return LocalTime.parse(upperCase, (DateTimeFormatter) it.next());
                } catch (Exception unused) {
                }
            }
            // Any exception outside the per-format loop also ends in null, so callers only ever
            // see a time or null.
            return null;
        } catch (Exception unused2) {
            return null;
        }
    }

    /**
     * Renders the list it is given without copying it, so item count and contents always follow
     * the activity's panas list.
     */
    public final class PanaAdapter extends RecyclerView.Adapter {
        public final List<String> panas;
        public final Function1<String, Unit> onRemove;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every bind installs a fresh remove listener holding that position's pana string, so
            // a recycled chip removes the pana it now shows, not the one it showed before.
            PanaViewHolder panaHolder = (PanaViewHolder) holder;
            String pana = panas.get(position);
            panaHolder.panaNumberView.setText(pana);
            MultiActionClickListener removeListener = new MultiActionClickListener(this, 5, pana);
            panaHolder.removeButton.setOnClickListener(removeListener);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(com.vellanix.R.layout.item_pana_chip, parent, false);
            return new PanaViewHolder(view);
        }

        public PanaAdapter(ArrayList panas, SinglePanaRemovalHandler onRemove) {
            super();
            this.panas = panas;
            this.onRemove = onRemove;
        }

        @Override
        public final int getItemCount() {
            // Reads the live list size, so any change to the list must be followed by a notify
            // call before the next layout.
            return panas.size();
        }

        public final class PanaViewHolder extends RecyclerView.ViewHolder {
            public final TextView panaNumberView;
            public final ImageView removeButton;

            /**
             * The chip's text and remove views are looked up once per inflated view and reused on
             * every bind.
             */
            public PanaViewHolder(View view) {
                super(view);
                panaNumberView = (TextView) view.findViewById(com.vellanix.R.id.tvPanaNumber);
                removeButton = (ImageView) view.findViewById(com.vellanix.R.id.btnRemove);
            }
        }
    }
}
