/*
 * Action 0 only finishes the screen. Any other action runs a chain of checks that stops at the
 * first failure, each with its own toast: at least one pana selected, a positive integer amount,
 * the chosen session not yet past its time, the market not fully closed, and a stored user mobile.
 * It reads and also writes the activity's state, changing session and the availability flags and
 * calling refreshSession, so a failed time check can switch the screen to the close session. When
 * every check passes, it builds one request map per selected pana and hands them to
 * BulkBidSubmitCoroutine on the IO dispatcher.
 */
package app.bidding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.dialogs.PrefManager;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import com.vellanix.ui.DoublePanaBulkActivity;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlin.Pair;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Click handler of the Double Pana bulk screen: action 0 closes the screen,
 * any other action validates the input and submits the bids.
 */
public final class DoublePanaBulkClickListener implements View.OnClickListener {
    public final int actionId;
    public final DoublePanaBulkActivity activity;

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                activity.finish();
                return;
            default:
                ArrayList selectedDigits = activity.selectedPanas;
                if (selectedDigits.isEmpty()) {
                    activity.showToast("Please select at least one digit to add Double Panas");
                    return;
                } else {
                    EditText pointsInput = activity.pointsInput;
                    if (pointsInput == null) {
                        // A null field means the lateinit points input was never set, so Kotlin's
                        // uninitialised-property exception is thrown; the throw null after it is
                        // never reached.
                        Intrinsics.throwUninitializedPropertyAccessException("etPoints");
                        throw null;
                    }
                    String points = StringsKt.trim((CharSequence) pointsInput.getText().toString()).toString();
                    boolean z;
                    // toIntOrNull rejects non-numeric text and values outside int range, so the
                    // parseInt calls later cannot throw. For example " 50 " passes as 50, while
                    // "0", "-5", "abc" and "99999999999" are all rejected.
                    if (!points.isEmpty() && StringsKt.toIntOrNull(points) != null && Integer.parseInt(points) > 0) {
                        z = false;
                    } else {
                        z = true;
                    }
                    if (z) {
                        activity.showToast("Please enter valid points");
                        return;
                    } else {
                        // A session counts as closed from its closing time on.
                        String session = activity.session;
                        LocalTime now = LocalTime.now();
                        // parseTime may return null; a null time skips that session's check
                        // entirely.
                        LocalTime time = activity.parseTime(activity.openTime);
                        LocalTime time2 = activity.parseTime(activity.closeTime);
                        // The session name is matched ignoring case. With an open time of 10:00, a
                        // tap at exactly 10:00 is already rejected. Open is then marked
                        // unavailable and, if close is still available, the screen moves to Close.
                        // The bid is not sent, so the user must tap again.
                        if (StringsKt.equals(session, "Open", true) && time != null
                                && (now.isAfter(time) || Intrinsics.areEqual(now, time))) {
                            activity.showToast("Open session is closed! Closed at " + activity.openTime);
                            activity.isOpenAvailable = false;
                            activity.refreshSession();
                            if (activity.isCloseAvailable) {
                                activity.session = "Close";
                                activity.refreshSession();
                            }
                            return;
                        } else {
                            if (StringsKt.equals(session, "Close", true) && time2 != null
                                    && (now.isAfter(time2) || Intrinsics.areEqual(now, time2))) {
                                activity.showToast("Close session is closed! Closed at " + activity.closeTime);
                                activity.isCloseAvailable = false;
                                activity.refreshSession();
                                return;
                            } else {
                                // This is reached only when the chosen session passed its time
                                // check; with both flags false the screen closes without
                                // submitting.
                                if (!activity.isOpenAvailable && !activity.isCloseAvailable) {
                                    activity.showToast("Market is now fully closed!");
                                    activity.finish();
                                    return;
                                }
                            }
                        }
                        PrefManager prefManager = activity.prefManager;
                        if (prefManager == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                            throw null;
                        }
                        String mobile = prefManager.getUserMobile();
                        String userMobile;
                        if (mobile != null) {
                            userMobile = StringsKt.trim((CharSequence) mobile).toString();
                        } else {
                            userMobile = null;
                        }
                        // A missing mobile or one that is blank after trimming stops the
                        // submission.
                        if (userMobile != null && userMobile.length() != 0) {
                            int valueOf = Integer.parseInt(points);
                            // The total is the per-pana amount times the number of panas, for
                            // example 50 points × 4 panas = 200.
                            int i = valueOf * (selectedDigits.size());
                            ArrayList bids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedDigits, 10));
                            for (String i2 : (ArrayList<String>) selectedDigits) {
                                Pair[] pairArr = new Pair[3];
                                // Each bid carries the amount as a Double, while the total and
                                // per-bid points go on to the coroutine as ints.
                                pairArr[0] = new Pair<>("game_type", String.valueOf(activity.gameTypeId));
                                pairArr[1] = new Pair<>("amount", Double.valueOf(valueOf));
                                // Locale.ROOT keeps the lower-casing independent of the device
                                // language, so "Open" always becomes "open".
                                String lowerCase = activity.session.toLowerCase(Locale.ROOT);
                                pairArr[2] = new Pair<>("session", lowerCase);
                                Map map3 = MapsKt.mutableMapOf(pairArr);
                                // The pana goes under open_panna or close_panna depending on the
                                // current session, so each map has four entries.
                                map3.put(StringsKt.equals(activity.session, "Open", true) ? "open_panna" : "close_panna", i2);
                                bids.add(map3);
                            }
                            View submitButton = activity.btnSubmit;
                            if (submitButton == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                throw null;
                            }
                            // The button is disabled and relabelled before the launch, so a
                            // repeated tap cannot start a second submission while the first is
                            // being sent.
                            submitButton.setEnabled(false);
                            TextView submitLabel = activity.btnSubmit;
                            if (submitLabel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                throw null;
                            }
                            submitLabel.setText("Submitting...");
                            // A fresh scope on the IO dispatcher runs the network work off the
                            // main thread, and onClick returns at once.
                            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new BulkBidSubmitCoroutine(activity, bids, userMobile, i, valueOf).invoke(continuation));
                            return;
                        } else {
                            activity.showToast("Missing user mobile, please re-login");
                            return;
                        }
                    }
                }
        }
    }

    public DoublePanaBulkClickListener(DoublePanaBulkActivity doublePanaBulkActivity, int i) {
        this.actionId = i;
        this.activity = doublePanaBulkActivity;
    }
}
