/*
 * Handles two buttons of the single-pana bulk screen by actionId: 0 closes the screen, and any
 * other value submits. Submission validates the pana list and the points, then compares the
 * current time with the chosen session's closing time, updating the activity's session flags and
 * pill once a session has closed. Only if the session is still open and a mobile number is stored
 * does it build one request map per pana and launch BidSubmitJob on an IO coroutine with the total
 * cost.
 */
package app.bidding;

import android.view.View;

import com.vellanix.ui.SinglePanaBulkActivity;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlin.collections.MapsKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlin.text.StringsKt;

public final class SinglePanaBulkClickListener implements View.OnClickListener {
    public final int actionId;
    public final SinglePanaBulkActivity activity;

    public SinglePanaBulkClickListener(SinglePanaBulkActivity singlePanaBulkActivity, int actionId) {
        this.actionId = actionId;
        this.activity = singlePanaBulkActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View p0) {
        SinglePanaBulkActivity activity = this.activity;
        switch (actionId) {
            case 0: // close the screen
                activity.finish();
                return;
            default: // submit the selected panas
                // Each entry of activity.panas becomes one bid; an empty list stops with a toast.
                ArrayList<String> digits = activity.panas;
                String message;
                if (digits.isEmpty()) {
                    message = "Please select at least one digit to add Panas";
                } else {
                    String pointsText = StringsKt.trim((CharSequence) activity.pointsInput.getText().toString()).toString();
                    // Points must be a positive int: "", "abc", "0" and "-5" all give the
                    // invalid-points toast. Testing toIntOrNull first means parseInt cannot throw
                    // here.
                    if (!pointsText.isEmpty() && StringsKt.toIntOrNull(pointsText) != null && Integer.parseInt(pointsText) > 0) {
                        String session = activity.session;
                        LocalTime now = LocalTime.now();
                        // A null from parseTime skips the closing-time check for that session
                        // below.
                        LocalTime openClosesAt = activity.parseTime(activity.openTime);
                        LocalTime closeClosesAt = activity.parseTime(activity.closeTime);
                        boolean canSubmit;
                        // Open counts as closed once now is at or after its time, so 14:00 exactly
                        // with openTime 14:00 is closed. The open flag is cleared and the session
                        // switches to Close if Close is still active, but this tap submits
                        // nothing.
                        if (StringsKt.equals(session, "Open", true) && openClosesAt != null
                                && (now.isAfter(openClosesAt) || Intrinsics.areEqual(now, openClosesAt))) {
                            activity.showToast("Open session is closed! Closed at " + activity.openTime);
                            activity.openSessionActive = false;
                            activity.updateSessionPill();
                            if (activity.closeSessionActive) {
                                activity.session = "Close";
                                activity.updateSessionPill();
                            }
                            canSubmit = false;
                        } else if (!StringsKt.equals(session, "Close", true) || closeClosesAt == null
                                || !now.isAfter(closeClosesAt) && !Intrinsics.areEqual(now, closeClosesAt)) {
                            // Even when the chosen session passes the time check, the screen
                            // finishes without submitting if both session flags are already false.
                            if (!activity.openSessionActive && !activity.closeSessionActive) {
                                activity.showToast("Market is now fully closed!");
                                activity.finish();
                                canSubmit = false;
                            } else {
                                canSubmit = true;
                            }
                        } else {
                            // When Close is past its time, only closeSessionActive is cleared; the
                            // screen stays open.
                            activity.showToast("Close session is closed! Closed at " + activity.closeTime);
                            activity.closeSessionActive = false;
                            activity.updateSessionPill();
                            canSubmit = false;
                        }
                        if (!canSubmit) {
                            return;
                        }
                        String mobile = activity.prefManager.getUserMobile();
                        String trimmedMobile = mobile != null ? StringsKt.trim((CharSequence) mobile).toString() : null;
                        // After trimming, a blank stored mobile counts as missing and gives the
                        // re-login toast.
                        if (trimmedMobile != null && !trimmedMobile.isEmpty()) {
                            int points = Integer.parseInt(pointsText);
                            // The total cost is the pana count times the points, so 5 panas at 20
                            // points is 100. It is passed to the job together with the per-pana
                            // points.
                            int totalPoints = digits.size() * points;
                            ArrayList bids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(digits, 10));
                            for (String pana : digits) {
                                Pair[] entries = new Pair[3];
                                entries[0] = new Pair<>("game_type", String.valueOf(activity.gameTypeCode));
                                Double amount = (double) points;
                                entries[1] = new Pair<>("amount", amount);
                                // The session is lower-cased for the request, so "Close" becomes
                                // "close".
                                String sessionKey = activity.session.toLowerCase(Locale.ROOT);
                                entries[2] = new Pair<>("session", sessionKey);
                                Map map = MapsKt.mutableMapOf(entries);
                                // An Open session in any case puts the pana under open_panna;
                                // every other session puts it under close_panna.
                                map.put(StringsKt.equals(activity.session, "Open", true) ? "open_panna" : "close_panna", pana);
                                bids.add(map);
                            }
                            // The button is disabled and relabelled before the launch, so repeated
                            // taps cannot start another submission while this one runs.
                            activity.btnSubmit.setEnabled(false);
                            activity.btnSubmit.setText("Submitting...");
                            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                    (scope, continuation) -> new BidSubmitJob(activity, bids, trimmedMobile, totalPoints, points).submit(continuation));
                            return;
                        }
                        message = "Missing user mobile, please re-login";
                    } else {
                        message = "Please enter valid points";
                    }
                }
                activity.showToast(message);
                return;
        }
    }
}
