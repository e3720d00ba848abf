/*
 * One menu listener serves three screens, and actionId chooses what BaseActivity is cast to: 0 for
 * DoublePanaBulkActivity, 1 for MotorActivity, anything else SingleDigitActivity. In each branch,
 * item id 1 asks for the open session and 2 for the close session. If the requested session is no
 * longer available, a toast shows its closing time and the current session stays as it was.
 * Otherwise the session is stored and that screen's own refresh calls run. Every path returns
 * true, so the click always counts as handled.
 */
package app.bidding;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.vellanix.ui.DoublePanaBulkActivity;
import com.vellanix.ui.MotorActivity;
import com.vellanix.ui.SingleDigitActivity;

/**
 * Session popup menu handler shared by several screens; menu item 1 selects
 * the open session and item 2 the close session.
 */
public final class SessionMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final int actionId;
    public final BaseActivity activity;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // "Close" is the default; only the item-1 path replaces it with "Open".
        String session = "Close";
        switch (actionId) {
            case 0: {
                DoublePanaBulkActivity doublePana = (DoublePanaBulkActivity) activity;
                int itemId = menuItem.getItemId();
                // Items are matched by the literal ids 1 and 2, so the popup must be built with
                // those ids; any other id is ignored.
                if (itemId != 1) {
                    if (itemId != 2) {
                        return true;
                    }
                    if (!doublePana.isCloseAvailable) {
                        doublePana.showToast("Close session is closed. Closed at " + doublePana.closeTime);
                        return true;
                    }
                } else {
                    if (!doublePana.isOpenAvailable) {
                        doublePana.showToast("Open session is closed. Closed at " + doublePana.openTime);
                        return true;
                    }
                    session = "Open";
                }
                // The session is set first so that the countdown, session refresh, totals, digit
                // buttons and pill all read the new value.
                doublePana.session = session;
                doublePana.startCountdown();
                doublePana.refreshSession();
                doublePana.updateTotals();
                doublePana.updateDigitButtons();
                doublePana.updateSessionPill();
                return true;
            }
            case 1: {
                MotorActivity motor = (MotorActivity) activity;
                int itemId = menuItem.getItemId();
                if (itemId != 1) {
                    if (itemId != 2) {
                        return true;
                    }
                    if (!motor.isCloseAvailable) {
                        motor.showToast("Close session is closed. Closed at " + motor.closeTime);
                        return true;
                    }
                } else {
                    if (!motor.isOpenAvailable) {
                        motor.showToast("Open session is closed. Closed at " + motor.openTime);
                        return true;
                    }
                    session = "Open";
                }
                // The Motor screen only refreshes its session and pill; it starts no countdown and
                // recomputes no totals here.
                motor.session = session;
                motor.refreshSession();
                motor.updateSessionPill();
                return true;
            }
            default: {
                SingleDigitActivity singleDigit = (SingleDigitActivity) activity;
                int itemId = menuItem.getItemId();
                if (itemId != 1) {
                    if (itemId != 2) {
                        return true;
                    }
                    if (!singleDigit.closeAvailable) {
                        singleDigit.showToast("Close session is closed. Closed at " + singleDigit.closeTime);
                        return true;
                    }
                } else {
                    if (!singleDigit.openAvailable) {
                        singleDigit.showToast("Open session is closed. Closed at " + singleDigit.openTime);
                        return true;
                    }
                    session = "Open";
                }
                // This screen keeps its session in sessionStatus and its flags in openAvailable
                // and closeAvailable rather than the names the other two screens use.
                singleDigit.sessionStatus = session;
                singleDigit.startCountdown();
                singleDigit.updateTotals();
                singleDigit.updateSessionPill();
                return true;
            }
        }
    }

    /**
     * The activity passed in must match what k selects, or the cast in onMenuItemClick fails when
     * an item is tapped.
     */
    public SessionMenuListener(BaseActivity baseActivity, int k) {
        this.actionId = k;
        this.activity = baseActivity;
    }
}
