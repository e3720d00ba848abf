/*
 * Action 0 finishes the screen. Any other action checks, in order, that at least one jodi was
 * added, that the points field holds a positive integer, and that a non-blank user mobile is
 * stored, showing a toast and stopping at the first failure. On success it builds one request map
 * per jodi, disables the submit button, and passes the maps, mobile, total and per-bid points to
 * submitBids in a coroutine on the IO dispatcher. Unlike the double pana screen it does no session
 * time check here.
 */
package app.bidding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.dialogs.PrefManager;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import com.vellanix.ui.JodiBulkActivity;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlin.Pair;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Click handler of the Jodi bulk screen: action 0 closes the screen,
 * any other action validates the input and submits the bids.
 */
public final class JodiBulkClickListener implements View.OnClickListener {
    public final int actionId;
    public final JodiBulkActivity activity;

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                activity.finish();
                return;
            default:
                ArrayList jodis = activity.jodis;
                if (jodis.isEmpty()) {
                    activity.showToast("Please add at least one Jodi");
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
                    // toIntOrNull rules out text and out-of-range numbers, so the parseInt calls
                    // below cannot throw; "0" and negative values are also refused.
                    if (!points.isEmpty() && StringsKt.toIntOrNull(points) != null && Integer.parseInt(points) > 0) {
                        z = false;
                    } else {
                        z = true;
                    }
                    if (z) {
                        activity.showToast("Please enter valid points");
                        return;
                    } else {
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
                        // A null or blank mobile after trimming shows the re-login toast instead
                        // of submitting.
                        if (userMobile != null && userMobile.length() != 0) {
                            int valueOf = Integer.parseInt(points);
                            // For example, three jodis at 20 points each give a total of 60.
                            int i = jodis.size() * valueOf;
                            ArrayList bids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(jodis, 10));
                            for (String jodi : (ArrayList<String>) jodis) {
                                Pair[] elements = new Pair[4];
                                elements[0] = new Pair<>("game_type", String.valueOf(activity.gameTypeCode));
                                elements[1] = new Pair<>("amount", Double.valueOf(valueOf));
                                // Every jodi bid is sent with the session fixed to "open" and the
                                // jodi under open_digit, whatever session the screen shows.
                                elements[2] = new Pair<>("session", "open");
                                elements[3] = new Pair<>("open_digit", jodi);
                                bids.add(MapsKt.mutableMapOf(elements));
                            }
                            View submitButton = activity.submitButton;
                            if (submitButton == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                throw null;
                            }
                            // The button is disabled before the launch so that further taps do
                            // nothing while the request runs.
                            submitButton.setEnabled(false);
                            TextView submitLabel = activity.submitButton;
                            if (submitLabel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                throw null;
                            }
                            submitLabel.setText("Submitting...");
                            // The lambda ignores the scope and passes the continuation straight to
                            // submitBids, which runs on the IO dispatcher.
                            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> JodiBulkSubmitBidsKt.submitBids(activity, bids, userMobile, i, valueOf, continuation));
                            return;
                        } else {
                            activity.showToast("Missing user mobile, please re-login");
                            return;
                        }
                    }
                }
        }
    }

    public JodiBulkClickListener(JodiBulkActivity jodiBulkActivity, int i) {
        this.actionId = i;
        this.activity = jodiBulkActivity;
    }
}
