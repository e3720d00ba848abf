/*
 * Handles the two motor-screen buttons: 0 finishes the activity, and any other value validates and
 * submits every bid in the activity's list. Submission needs a non-empty list, every bid's session
 * passing isSessionOpen, and a non-blank stored mobile. It then builds one map per bid and an
 * integer total of points, disables the submit button and launches submitBids on the IO
 * dispatcher.
 */
package app.bidding;

import android.view.View;
import android.widget.TextView;

import app.dialogs.PrefManager;

import com.vellanix.ui.MotorActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class MotorSubmitClickListener implements View.OnClickListener {

    /**
     * 0 means back and closes the screen; any other value means submit.
     */
    public final int actionId;
    public final MotorActivity activity;

    public MotorSubmitClickListener(MotorActivity activity, int i) {
        this.actionId = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int actionId = this.actionId;
        MotorActivity activity = this.activity;
        switch (actionId) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ArrayList bids = activity.bids;
                String message;
                if (!bids.isEmpty()) {
                    Iterator iterator = bids.iterator();
                    // every bid has to belong to a session that is still open
                    do {
                        // The loop checks hasNext before each session test. If the iterator runs
                        // out, every bid passed and submission proceeds inside this block. The
                        // first bid with a closed session ends the loop and falls through to the
                        // error message.
                        if (!iterator.hasNext()) {
                            PrefManager prefManager = activity.prefManager;
                            if (prefManager == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                                throw null;
                            }
                            String storedMobile = prefManager.getUserMobile();
                            String mobile;
                            if (storedMobile != null) {
                                mobile = StringsKt.trim((CharSequence) storedMobile).toString();
                            } else {
                                mobile = null;
                            }
                            if (mobile == null || mobile.length() == 0) {
                                message = "Missing user mobile, please re-login";
                                activity.showToast(message);
                                return;
                            }
                            // Capacity is the list size, since one map is built per bid.
                            ArrayList payload = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(bids, 10));
                            for (MotorBid bid : (ArrayList<MotorBid>) bids) {
                                // For a bid with session "Open", pana "123" and 50 points under
                                // game type 6, this builds {game_type="6", amount=50.0,
                                // session="open", open_panna="123"}. Any session that is not
                                // "open", ignoring case, puts the pana under close_panna instead.
                                Pair[] fields = new Pair[3];
                                String gameType = String.valueOf(activity.gameTypeId);
                                fields[0] = new Pair<>("game_type", gameType);
                                Double amount = (double) bid.points;
                                fields[1] = new Pair<>("amount", amount);
                                String session = bid.session;
                                // Locale.ROOT keeps lower-casing independent of the device
                                // language.
                                String sessionLower = session.toLowerCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(sessionLower, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                                fields[2] = new Pair<>("session", sessionLower);
                                Map map = MapsKt.mutableMapOf(fields);
                                map.put(StringsKt.equals(session, "Open", true) ? "open_panna" : "close_panna", bid.pana);
                                payload.add(map);
                            }
                            // The total sums points as ints, then widens to double; bids of 10 and
                            // 20 give 30.0.
                            int total = 0;
                            for (MotorBid bid : (ArrayList<MotorBid>) bids) {
                                total += bid.points;
                            }
                            double totalAmount = total;
                            TextView submitButton = activity.btnSubmit;
                            if (submitButton == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                throw null;
                            }
                            // The button is disabled and relabeled before the coroutine starts, so
                            // repeated taps are ignored while the request runs.
                            submitButton.setEnabled(false);
                            submitButton = activity.btnSubmit;
                            if (submitButton == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                throw null;
                            }
                            submitButton.setText("Submitting...");
                            // Unlike the group pana submit, this scope runs on the IO dispatcher;
                            // it receives the built payload, the trimmed mobile and the total.
                            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> MotorSubmitBidsKt.submitBids(activity, payload, mobile, totalAmount, continuation));
                            return;
                        }
                    } while (activity.isSessionOpen(((MotorBid) iterator.next()).session));
                    message = "Some bids are for closed sessions. Please remove them.";
                } else {
                    message = "Please add at least one bid";
                }
                activity.showToast(message);
                return;
            }
        }
    }
}
