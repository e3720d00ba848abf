/*
 * Handles two buttons of GroupJodiActivity, chosen by mode: 0 closes the screen, and any other
 * value validates and submits the group bet. A submit needs at least one selected jodi, a positive
 * whole number of points and a non-blank stored mobile. The first check that fails is shown as a
 * toast. On success it builds one bid map per jodi, disables the submit button, shows a busy label
 * and launches submitBids on the IO dispatcher with the list, the mobile, the total and the
 * points.
 */
package app.bidding;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vellanix.ui.GroupJodiActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import app.dialogs.PrefManager;
import kotlin.Pair;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class GroupJodiClickListener implements android.view.View.OnClickListener {
    public final GroupJodiActivity activity;

    public final int mode;

    public GroupJodiClickListener(GroupJodiActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final void onClick(View v) {
        // 0 = finish(), else submit the group bet
        final int mode = this.mode;
        final GroupJodiActivity activity = this.activity;
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The selections sit in a LinkedHashSet, so each jodi appears once and the bids
                // follow the order in which they were picked.
                LinkedHashSet jodis = activity.selectedJodis;
                String err = null;
                if (jodis.isEmpty()) {
                    err = "Please select at least one Jodi";
                } else {
                    String pointsText = StringsKt.trim((CharSequence) activity.pointsInput.getText().toString()).toString();
                    boolean blank = pointsText.length() == 0;
                    // toIntOrNull rejects text such as "12a" or a value outside int range before
                    // parseInt runs, so parseInt cannot throw here. Zero and negative values such
                    // as "-5" are then refused by the > 0 test.
                    if (!blank && StringsKt.toIntOrNull(pointsText) != null && Integer.parseInt(pointsText) > 0) {
                        PrefManager pm = activity.prefManager;
                        if (pm == null) {
                            // A prefManager that was never assigned raises an exception here
                            // instead of producing a toast.
                            Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                            throw null;
                        } else {
                            String mobile;
                            String storedMobile = pm.getMobile();
                            if (storedMobile != null) {
                                mobile = StringsKt.trim((CharSequence) storedMobile).toString();
                            } else {
                                mobile = null;
                            }
                            // A null or all-whitespace mobile leaves this block and reaches the
                            // re-login message.
                            if (mobile != null && mobile.length() != 0) {
                                int points = Integer.parseInt(pointsText);
                                // The total is the stake per jodi times the number of jodis; for
                                // example, 3 jodis at 50 points gives 150.
                                int total = jodis.size() * points;
                                ArrayList listBeingBuilt = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(jodis, 10));

                                for (Object jodi : (LinkedHashSet) jodis) {
                                    // Every bid is sent for the open session, with the jodi in
                                    // open_digit and the amount as a double. game_type is the
                                    // activity's gameKind as text.
                                    Map entries = MapsKt.mapOf(
                                            new Pair<>("game_type", String.valueOf(activity.gameKind)),
                                            new Pair<>("amount", (double) points),
                                            new Pair<>("session", "open"),
                                            new Pair<>("open_digit", jodi));
                                    listBeingBuilt.add(entries);
                                }

                                View btn = activity.btnSubmit;
                                if (btn == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                    throw null;
                                } else {
                                    // The button is disabled before the coroutine starts, so a
                                    // second tap cannot send the same bets while the request runs.
                                    btn.setEnabled(false);
                                    TextView submitBtn = activity.btnSubmit;
                                    if (submitBtn == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                        throw null;
                                    } else {
                                        submitBtn.setText("Submitting...");
                                        // A new scope on the IO dispatcher is created for each
                                        // submit. Nothing in this method enables the button again,
                                        // so its later state is up to submitBids.
                                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                                (scope, continuation) -> GroupJodiSubmitBidsKt.submitBids(activity, listBeingBuilt, mobile, total, points, continuation));
                                        return;
                                    }
                                }
                            }
                            err = "Missing user mobile, please re-login";
                        }
                    } else {
                        err = "Please enter valid points";
                    }
                }
                // Only a validation failure reaches this line, so err is always set by then.
                Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
