/*
 * Handles three kinds of tap on the group pana screen, chosen by actionId: opening a session
 * picker, switching the game type to 5, or validating and submitting the selected panas. All state
 * is read from and written to the activity: the selection, the points field, the stored mobile,
 * the session state and flags, and the open and close times. Submission checks the selection, then
 * the points, then the mobile, then the session cutoffs, and stops at the first failure. Only when
 * every check passes does it launch a coroutine on the main dispatcher that calls submitBids.
 */
package app.bidding;

import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import app.dialogs.PrefManager;

import com.vellanix.ui.GroupPanaActivity;

import java.time.LocalTime;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class GroupPanaActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 shows the session popup, 1 switches the game type, and any
     * other value runs submission.
     */
    public final int actionId;

    public final GroupPanaActivity activity;

    public GroupPanaActionClickListener(GroupPanaActivity activity, int i) {
        this.actionId = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int actionId = this.actionId;
        GroupPanaActivity activity = this.activity;
        boolean canSubmit = true;
        switch (actionId) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // When forceOpenOnly is set, the tap does nothing, so the session cannot be
                // changed from this view.
                if (!activity.forceOpenOnly) {
                    PopupMenu menu = new PopupMenu(activity, view);
                    MenuItem openItem = menu.getMenu().add(0, 1, 0, "Open");
                    Intrinsics.checkNotNullExpressionValue(openItem, "popup.menu.add(0, 1, 0, \"Open\")");
                    MenuItem closeItem = menu.getMenu().add(0, 2, 0, "Close");
                    Intrinsics.checkNotNullExpressionValue(closeItem, "popup.menu.add(0, 2, 0, \"Close\")");
                    // Each item is enabled only while its session is still active, so a finished
                    // session shows but cannot be picked; the chosen item id (1 or 2) goes to
                    // PopupMenuItemListener.
                    openItem.setEnabled(activity.openSessionActive);
                    closeItem.setEnabled(activity.closeSessionActive);
                    menu.setOnMenuItemClickListener(new PopupMenuItemListener(activity, 0));
                    menu.show();
                }
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // gameTypeId is set first, then the type buttons are redrawn and the pana list is
                // rebuilt.
                activity.gameTypeId = 5;
                activity.updateTypeButtons();
                activity.refreshPanaList();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String message;
                // Every failed check assigns a message and falls through to the single showToast
                // at the end of this branch.
                if (activity.selectedPanas.isEmpty()) {
                    message = "Please select at least one Pana";
                } else {
                    EditText pointsInput = activity.etPoints;
                    if (pointsInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etPoints");
                        throw null;
                    }
                    // Surrounding whitespace is trimmed, so " 50 " is accepted as 50, while "",
                    // "abc", "12x" and "-5" are rejected because toIntOrNull returns null or the
                    // value is not positive.
                    String points = StringsKt.trim((CharSequence) pointsInput.getText().toString()).toString();
                    // The checks run left to right, so parseInt is reached only after toIntOrNull gave a
                    // non-null result. A value of "0" is rejected.
                    if (points.length() != 0 && StringsKt.toIntOrNull(points) != null && Integer.parseInt(points) > 0) {
                        PrefManager prefManager = activity.prefManager;
                        if (prefManager == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                            throw null;
                        }
                        // A null mobile, or one that is blank after trimming, gives the re-login
                        // message instead of a submission.
                        String storedMobile = prefManager.getUserMobile();
                        String mobile;
                        if (storedMobile != null) {
                            mobile = StringsKt.trim((CharSequence) storedMobile).toString();
                        } else {
                            mobile = null;
                        }
                        if (mobile != null && mobile.length() != 0) {
                            String session = activity.sessionState;
                            LocalTime now = LocalTime.now();
                            LocalTime openCutoff;
                            // An open-session bid is refused when the current time is at or after
                            // the parsed open time, so a cutoff of 11:00 rejects a tap at exactly
                            // 11:00. If parseTime returns null, this check is skipped.
                            if (Intrinsics.areEqual(session, "open") && (openCutoff = activity.parseTime(activity.openTime)) != null
                                    && (now.isAfter(openCutoff) || Intrinsics.areEqual(now, openCutoff))) {
                                activity.showToast("Open session is closed! Closed at " + activity.openTime);
                                // The open session is marked inactive. If the close session is
                                // still active, sessionState moves to "close", so the next tap is
                                // checked against the close cutoff, and the pill is redrawn a
                                // second time to show that change.
                                activity.openSessionActive = false;
                                activity.updateSessionPill();
                                if (activity.closeSessionActive) {
                                    activity.sessionState = "close";
                                    activity.updateSessionPill();
                                }
                                canSubmit = false;
                            } else {
                                LocalTime closeCutoff;
                                if (Intrinsics.areEqual(session, "close") && (closeCutoff = activity.parseTime(activity.closeTime)) != null
                                        && (now.isAfter(closeCutoff) || Intrinsics.areEqual(now, closeCutoff))) {
                                    activity.showToast("Close session is closed! Closed at " + activity.closeTime);
                                    activity.closeSessionActive = false;
                                    activity.updateSessionPill();
                                    canSubmit = false;
                                } else if (!activity.openSessionActive && !activity.closeSessionActive) {
                                    activity.showToast("Market is now fully closed!");
                                    activity.finish();
                                    canSubmit = false;
                                }
                            }
                            if (!canSubmit) {
                                return;
                            }
                            // The text already passed toIntOrNull and the positive check, so this
                            // parse cannot throw.
                            int parsedPoints = Integer.parseInt(points);
                            // A new scope is created on the main dispatcher for each submission;
                            // submitBids receives the activity, the points and the trimmed mobile.
                            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> GroupPanaSubmitBidsKt.submitBids(activity, parsedPoints, mobile, continuation));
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
}
