/*
 * Handles the Open/Close popup menu for three betting screens, chosen by mode: 0 for
 * SPDPTPActivity, 1 for SingleDigitBulkActivity and any other value for SinglePanaBulkActivity.
 * Item id 1 means Open and id 2 means Close. If the chosen session's availability flag is false, a
 * toast shows its closing time and the current session is kept. Otherwise the session string is
 * set and the screen is refreshed. Every click is reported as handled.
 */
package app.bidding;

import android.view.MenuItem;

import com.vellanix.ui.SPDPTPActivity;
import com.vellanix.ui.SingleDigitBulkActivity;
import com.vellanix.ui.SinglePanaBulkActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SessionMenuItemListener implements android.widget.PopupMenu.OnMenuItemClickListener {
    /**
     * The target is stored as BaseActivity and cast according to mode. The mode passed to the
     * constructor must match the real activity type, or the cast throws ClassCastException.
     */
    public final BaseActivity target;

    public final int mode;

    public SessionMenuItemListener(BaseActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        // 0 = SPDPTP, 1 = single-digit bulk, else single-pana bulk
        final int mode = this.mode;
        final BaseActivity target = this.target;
        switch (mode) {
            case 0: {
                SPDPTPActivity activity = (SPDPTPActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                switch (item.getItemId()) {
                    // Ids 1 and 2 match the items that SpdptpMenuOrSubmitListener adds to the
                    // popup.
                    case 1: {
                        // The enabled state of the menu items was taken when the popup opened.
                        // This check catches a flag that turned false after that.
                        if (!activity.openAvailable) {
                            activity.showToast("Open session is closed. Closed at " + activity.openTime);
                            return true;
                        }
                        // The session text is stored capitalized. The submit path compares it
                        // ignoring case and lowercases it for the request.
                        activity.session = "Open";
                        activity.updateSessionPill();
                        // For SPDPTP, only the pill and onSessionChanged run; no selection is
                        // cleared here.
                        activity.onSessionChanged();
                        return true;
                    }
                    case 2: {
                        if (!activity.closeAvailable) {
                            activity.showToast("Close session is closed. Closed at " + activity.closeTime);
                            return true;
                        }
                        activity.session = "Close";
                        activity.updateSessionPill();
                        activity.onSessionChanged();
                        return true;
                    }
                    default:
                        return true;
                }
            }
            case 1: {
                SingleDigitBulkActivity activity = (SingleDigitBulkActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(item, "item");
                switch (item.getItemId()) {
                    case 1: {
                        if (!activity.openSessionActive) {
                            activity.showToast("Open session is closed. Closed at " + activity.openTime);
                            return true;
                        }
                        activity.session = "Open";
                        // Switching session discards the chosen digits, so no pick carries over to
                        // the other session.
                        activity.selectedDigits.clear();
                        activity.updateDigitButtons();
                        activity.updateTotals();
                        activity.updateSessionPill();
                        activity.updateDigitButtons();
                        activity.updateTotals();
                        // The countdown restarts only after session holds the new value and the
                        // screen has been redrawn.
                        activity.startCountdown();
                        return true;
                    }
                    case 2: {
                        if (!activity.closeSessionActive) {
                            activity.showToast("Close session is closed. Closed at " + activity.closeTime);
                            return true;
                        }
                        activity.session = "Close";
                        activity.selectedDigits.clear();
                        activity.updateDigitButtons();
                        activity.updateTotals();
                        activity.updateSessionPill();
                        activity.updateDigitButtons();
                        activity.updateTotals();
                        activity.startCountdown();
                        return true;
                    }
                    default:
                        return true;
                }
            }
            default: {
                // Any mode other than 0 or 1 lands here, so a wrong mode shows up as a failed
                // cast.
                SinglePanaBulkActivity activity = (SinglePanaBulkActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                switch (item.getItemId()) {
                    case 1: {
                        if (!activity.openSessionActive) {
                            activity.showToast("Open session is closed. Closed at " + activity.openTime);
                            return true;
                        }
                        activity.session = "Open";
                        // Single-pana picks are cleared through clearSelection. Then the pill, the
                        // tiles and the totals are redrawn, and the countdown restarts last.
                        activity.clearSelection();
                        activity.updateSessionPill();
                        activity.refreshDigitTiles();
                        activity.updateTotals();
                        activity.startCountdown();
                        return true;
                    }
                    case 2: {
                        if (!activity.closeSessionActive) {
                            activity.showToast("Close session is closed. Closed at " + activity.closeTime);
                            return true;
                        }
                        activity.session = "Close";
                        activity.clearSelection();
                        activity.updateSessionPill();
                        activity.refreshDigitTiles();
                        activity.updateTotals();
                        activity.startCountdown();
                        return true;
                    }
                    default:
                        // Unknown item ids change nothing but still return true.
                        return true;
                }
            }
        }
    }
}
