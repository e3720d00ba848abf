/*
 * Click listener for the panna screen: mode 0 closes the activity, and any other mode validates
 * and submits the bids. Submission needs three things: a non-empty bid list, an open session for
 * every bid according to isSessionOpen, and a stored user mobile that is not blank after trimming.
 * The first failing check shows its toast and stops. On success it builds one map per bid and sums
 * the points. It then disables the submit button with a busy label and launches PannaSubmitBids on
 * an IO coroutine with the payload, mobile and total. The button is left disabled when this method
 * returns.
 */
package app.bidding;

import android.view.View;
import android.widget.TextView;

import app.dialogs.PrefManager;

import com.vellanix.ui.PannaActivity;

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

public final class PannaClickListener implements View.OnClickListener {
    public final int mode;
    public final PannaActivity activity;

    public PannaClickListener(PannaActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        PannaActivity activity = this.activity;
        switch (mode) {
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
                    // The do-while loop stops at the first bid whose session is closed and falls
                    // through to the closed-session message. If the iterator is exhausted with no
                    // failure, control enters the submit path inside the loop and returns from
                    // there.
                    do {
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
                            // Null and whitespace-only mobiles both stop here; for example, "  "
                            // trims to an empty string.
                            if (mobile == null || mobile.length() == 0) {
                                message = "Missing user mobile, please re-login";
                                activity.showToast(message);
                                return;
                            }
                            // The list is sized to the bid count because each bid yields exactly
                            // one map.
                            ArrayList payload = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(bids, 10));
                            for (PanaBid bid : (ArrayList<PanaBid>) bids) {
                                Pair[] pairs = new Pair[3];
                                String gameType = String.valueOf(activity.gameType);
                                pairs[0] = new Pair<>("game_type", gameType);
                                // Integer points are sent as a double under the amount key.
                                Double amount = (double) bid.points;
                                pairs[1] = new Pair<>("amount", amount);
                                Locale locale = Locale.ROOT;
                                String session = bid.session;
                                // Locale.ROOT keeps the lowercased session independent of the
                                // device locale.
                                String sessionLower = session.toLowerCase(locale);
                                Intrinsics.checkNotNullExpressionValue(sessionLower, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                                pairs[2] = new Pair<>("session", sessionLower);
                                Map map = MapsKt.mutableMapOf(pairs);
                                // The pana goes under open_panna when the session equals Open
                                // ignoring case, and under close_panna otherwise. Example: session
                                // "Close" with pana 123 gives session=close and close_panna=123,
                                // plus game_type and amount.
                                map.put(StringsKt.equals(session, "Open", true) ? "open_panna" : "close_panna", bid.pana);
                                payload.add(map);
                            }
                            // Points are summed as an int and then widened to the double total
                            // passed to the job.
                            int totalPoints = 0;
                            for (PanaBid bid : (ArrayList<PanaBid>) bids) {
                                totalPoints += bid.points;
                            }
                            double total = totalPoints;
                            View submitView = activity.btnSubmit;
                            if (submitView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                throw null;
                            }
                            // Disabling the button before the launch keeps a second tap from
                            // starting a duplicate submission while the first is still running.
                            submitView.setEnabled(false);
                            TextView submitText = activity.btnSubmit;
                            if (submitText == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                throw null;
                            }
                            submitText.setText("Submitting...");
                            // The scope is built fresh on the IO dispatcher rather than from the
                            // activity, so finishing the activity does not cancel this job.
                            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new PannaSubmitBids(activity, payload, mobile, total).invoke(scope, continuation));
                            return;
                        }
                    } while (activity.isSessionOpen(((PanaBid) iterator.next()).session));
                    // Reached only when the do-while stopped on a bid with a closed session.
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
