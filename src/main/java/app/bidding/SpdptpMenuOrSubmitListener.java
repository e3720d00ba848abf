/*
 * Serves two controls on SPDPTPActivity, chosen by mode. Mode 0 opens a popup with Open and Close
 * items, enabled from the activity's availability flags, and passes clicks to
 * SessionMenuItemListener in mode 0. Any other mode submits. It checks for fetched panas and
 * positive points, then compares the current clock with the parsed session times, marking a
 * session unavailable and stopping if that time has passed. With a stored mobile present, it
 * builds one bid map per pana and launches submitBids on the IO dispatcher.
 */
package app.bidding;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vellanix.ui.SPDPTPActivity;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import app.dialogs.PrefManager;
import kotlin.Pair;
import kotlinx.coroutines.BuildersKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineStart;

public final class SpdptpMenuOrSubmitListener implements android.view.View.OnClickListener {
    public final SPDPTPActivity activity;

    public final int mode;

    public SpdptpMenuOrSubmitListener(SPDPTPActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final void onClick(View v) {
        // 0 = open the Open/Close session menu, else submit the panas
        final int mode = this.mode;
        final SPDPTPActivity activity = this.activity;
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // A locked session ignores the tap completely: no menu and no toast.
                if (activity.sessionLocked) return;
                PopupMenu popup = new PopupMenu(activity, v);
                // Item ids 1 and 2 are the values SessionMenuItemListener switches on; changing
                // them here means changing them there too.
                MenuItem openItem = popup.getMenu().add(0, 1, 0, "Open");
                Intrinsics.checkNotNullExpressionValue(openItem, "popup.menu.add(0, 1, 0, \"Open\")");
                MenuItem closeItem = popup.getMenu().add(0, 2, 0, "Close");
                Intrinsics.checkNotNullExpressionValue(closeItem, "popup.menu.add(0, 2, 0, \"Close\")");
                // Disabled items are shown but cannot be picked; SessionMenuItemListener checks
                // the flags again on click.
                openItem.setEnabled(activity.openAvailable);
                closeItem.setEnabled(activity.closeAvailable);
                SessionMenuItemListener listener = new SessionMenuItemListener(activity, 0);
                popup.setOnMenuItemClickListener(listener);
                popup.show();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ArrayList panas = activity.panaList;
                String msg = null;
                if (panas.isEmpty()) {
                    msg = "Please fetch panas first";
                } else {
                    String pointsText = StringsKt.trim((CharSequence) activity.etPoints.getText().toString()).toString();
                    boolean blank = pointsText.length() == 0;
                    // Blank and non-numeric text is rejected before parseInt, so parseInt never
                    // throws here; "0" and "-3" fail the > 0 test.
                    if (blank || StringsKt.toIntOrNull(pointsText) == null || Integer.parseInt(pointsText) <= 0) {
                        msg = "Please enter valid points";
                    } else {
                        String session = activity.session;
                        // The cut-off is checked at submit time, so a session that closes while
                        // the user is picking is caught. Example: with an open time of 10:00 and a
                        // current time of exactly 10:00, the session counts as closed, because
                        // equality is included.
                        LocalTime nowTime = LocalTime.now();
                        // A null from parseTime skips that session's cut-off check.
                        LocalTime openTime = activity.parseTime(activity.openTime);
                        LocalTime closeTime = activity.parseTime(activity.closeTime);
                        boolean proceed = true;
                        if (StringsKt.equals(session, "Open", true) && openTime != null
                                && (nowTime.isAfter(openTime) || Intrinsics.areEqual(nowTime, openTime))) {
                            StringBuilder openMessage = new StringBuilder().append("Open session is closed! Closed at ");
                            activity.showToast(openMessage.append(activity.openTime).toString());
                            // Clearing the flag makes later menus disable Open. If Close is still
                            // available the session switches to it, but nothing is submitted until
                            // the user taps again.
                            activity.openAvailable = false;
                            activity.updateSessionPill();
                            if (activity.closeAvailable) {
                                activity.session = "Close";
                                activity.updateSessionPill();
                            }
                            proceed = false;
                        } else if (StringsKt.equals(session, "Close", true) && closeTime != null
                                && (nowTime.isAfter(closeTime) || Intrinsics.areEqual(nowTime, closeTime))) {
                            StringBuilder closeMessage = new StringBuilder().append("Close session is closed! Closed at ");
                            activity.showToast(closeMessage.append(activity.closeTime).toString());
                            activity.closeAvailable = false;
                            activity.updateSessionPill();
                            proceed = false;
                        } else if (!activity.openAvailable && !activity.closeAvailable) {
                            activity.showToast("Market is now fully closed!");
                            activity.finish();
                            proceed = false;
                        }
                        if (!proceed) {
                            return;
                        }
                        PrefManager pm = activity.prefManager;
                        if (pm == null) {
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
                            if (mobile == null || mobile.length() == 0) {
                                msg = "Missing user mobile, please re-login";
                            } else {
                                int points = Integer.parseInt(pointsText);
                                // The total is the pana count times the points; for example, 4
                                // panas at 25 points gives 100.
                                int total = panas.size() * points;
                                ArrayList listBeingBuilt = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(panas, 10));

                                for (Object obj : (ArrayList) panas) {
                                    // The map is mutable because the pana key is added after
                                    // creation and depends on the session.
                                    Map response = MapsKt.mutableMapOf(
                                            new Pair<>("game_type", String.valueOf(((PanaWithType) obj).type)),
                                            new Pair<>("amount", (double) points),
                                            new Pair<>("session", activity.session.toLowerCase(Locale.ROOT)));
                                    // Open bets carry the pana as open_panna and close bets as
                                    // close_panna. game_type comes from each entry's own type, so
                                    // one submit can mix types. The session was lowercased with
                                    // Locale.ROOT above, so "Open" is always sent as "open".
                                    response.put(StringsKt.equals(activity.session, "Open", true) ? "open_panna" : "close_panna", ((PanaWithType) obj).pana);
                                    listBeingBuilt.add(response);
                                }

                                View btn = activity.btnSubmit;
                                if (btn == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                    throw null;
                                } else {
                                    // Disabling the button before the launch blocks a duplicate
                                    // submit while the request runs; nothing in this method
                                    // enables it again.
                                    btn.setEnabled(false);
                                    TextView submitBtn = activity.btnSubmit;
                                    if (submitBtn == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                                        throw null;
                                    } else {
                                        submitBtn.setText("Submitting...");
                                        // Runs in a new scope on the IO dispatcher with the built
                                        // list, the mobile, the total and the points.
                                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                                (scope, continuation) -> SpdptpSubmitBidsKt.submitBids(activity, listBeingBuilt, mobile, total, points, continuation));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // Only validation failures reach this line, and each of them has set msg.
                activity.showToast(msg);
                return;
            }
        }
    }
}
