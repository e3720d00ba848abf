/*
 * Handles two half-sangam buttons, chosen by actionId: 0 opens an Open/Close session menu, and any
 * other value submits the activity's bid list. Submission requires a non-empty list, summed points
 * within the wallet balance and a stored mobile number. It then turns each bid into a request map
 * and hands the list to HalfSangamSubmitBids on an IO coroutine. Failed checks show a toast,
 * except the balance check, which shows a fair-play notice instead.
 */
package app.bidding;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.vellanix.ui.HalfSangamActivity;
import com.vellanix.ui.HalfSangamSubmitBids;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import app.dialogs.FairPlayMessages;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.internal.Intrinsics;

public final class HalfSangamClickListener implements View.OnClickListener {
    public final int actionId;
    public final HalfSangamActivity activity;

    public HalfSangamClickListener(HalfSangamActivity halfSangamActivity, int actionId) {
        this.actionId = actionId;
        this.activity = halfSangamActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        HalfSangamActivity activity = this.activity;
        switch (actionId) {
            case 0: // pick the session
                PopupMenu menu = new PopupMenu(activity, view);
                menu.getMenu().add(0, 1, 0, "Open");
                menu.getMenu().add(0, 2, 0, "Close");
                // Items carry ids 1 (Open) and 2 (Close); the selection is handled by
                // PopupMenuItemListener.
                menu.setOnMenuItemClickListener(new PopupMenuItemListener(activity, 1));
                menu.show();
                return;
            default: // submit the bids
                ArrayList<HalfSangamActivity.HalfSangamBid> bids = activity.bids;
                String message;
                if (bids.isEmpty()) {
                    message = "Please add at least one bid";
                } else {
                    // For example, bids of 50 and 100 points total 150. A balance of 120 blocks
                    // submission, while a balance of exactly 150 passes, because only a strictly
                    // greater total is refused.
                    int total = 0;
                    for (HalfSangamActivity.HalfSangamBid bid : bids) {
                        total += bid.points;
                    }
                    if (total > activity.walletBalance) {
                        FairPlayMessages.showFairPlayNotice(activity, "Insufficient balance! Need \u20b9" + total + " but have \u20b9" + activity.walletBalance);
                        return;
                    }
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("Sara 777_prefs", 0);
                    String storedMobile = sharedPreferences.getString("user_mobile", null);
                    // The stored mobile is trimmed, so a blank value counts as missing and ends in
                    // the re-login toast.
                    String mobile = storedMobile != null ? StringsKt.trim((CharSequence) storedMobile).toString() : null;
                    if (mobile != null && !mobile.isEmpty()) {
                        ArrayList requestBids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(bids, 10));
                        for (HalfSangamActivity.HalfSangamBid bid : bids) {
                            Pair[] entries = new Pair[3];
                            // Every bid is sent with game_type "6" and its points as a Double
                            // amount. The session is lower-cased, so "Open" becomes "open".
                            entries[0] = new Pair<>("game_type", "6");
                            Double amount = (double) bid.points;
                            entries[1] = new Pair<>("amount", amount);
                            String session = bid.session;
                            String sessionKey = session.toLowerCase(Locale.ROOT);
                            entries[2] = new Pair<>("session", sessionKey);
                            Map map = MapsKt.mutableMapOf(entries);
                            // An Open bid sends its digit as open_digit and its panna as
                            // close_panna. Any other session swaps them, sending open_panna and
                            // close_digit.
                            if (Intrinsics.areEqual(session, "Open")) {
                                map.put("open_digit", bid.digit);
                                map.put("close_panna", bid.panna);
                            } else {
                                map.put("open_panna", bid.panna);
                                map.put("close_digit", bid.digit);
                            }
                            requestBids.add(map);
                        }
                        // The button is disabled and relabelled before the launch, so further taps
                        // cannot start a second submission.
                        activity.btnSubmit.setEnabled(false);
                        activity.btnSubmit.setText("Submitting...");
                        // The work runs in a new IO-dispatcher scope that is not tied to the
                        // activity's lifecycle.
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                (scope, continuation) -> new HalfSangamSubmitBids(activity, requestBids, mobile).run(continuation));
                        return;
                    }
                    message = "Missing user mobile, please re-login";
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
