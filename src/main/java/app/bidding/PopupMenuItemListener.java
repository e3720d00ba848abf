/*
 * Handles the Open/Close session choice from a popup menu on three betting screens. The kind picks
 * the screen: 0 for the group pana screen, 1 for half sangam, anything else for the panna screen.
 * Menu ids 1 and 2 mean open and close. A closed session is reported by toast and leaves the state
 * unchanged; otherwise the screen's session is switched and its pill and countdown refreshed.
 * Every path returns true, so each click counts as consumed.
 */
package app.bidding;

import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.vellanix.ui.GroupPanaActivity;
import com.vellanix.ui.HalfSangamActivity;
import com.vellanix.ui.PannaActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final BaseActivity owner;

    public PopupMenuItemListener(BaseActivity baseActivity, int kind) {
        this.kind = kind;
        this.owner = baseActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int i = this.kind;
        boolean handled = true;
        switch (i) {
            case 0:
                GroupPanaActivity groupActivity = (GroupPanaActivity) this.owner;
                Intrinsics.checkNotNullParameter(groupActivity, "this$0");
                switch (item.getItemId()) {
                    case 1:
                        // The toast quotes the activity's openTime. Menu ids other than 1 and 2
                        // fall through this inner switch and do nothing.
                        if (!groupActivity.openSessionActive) {
                            groupActivity.showToast("Open session is closed. Closed at " + groupActivity.openTime);
                            break;
                        } else {
                            // This branch stores lowercase "open" and "close", while the panna
                            // branch below stores capitalised "Open" and "Close".
                            groupActivity.sessionState = "open";
                            groupActivity.updateSessionPill();
                            groupActivity.startCountdown();
                            break;
                        }
                    case 2:
                        if (!groupActivity.closeSessionActive) {
                            groupActivity.showToast("Close session is closed. Closed at " + groupActivity.closeTime);
                            break;
                        } else {
                            groupActivity.sessionState = "close";
                            groupActivity.updateSessionPill();
                            groupActivity.startCountdown();
                            break;
                        }
                }
                return true;
            case 1:
                HalfSangamActivity halfSangamActivity = (HalfSangamActivity) this.owner;
                Intrinsics.checkNotNullParameter(halfSangamActivity, "this$0");
                Intrinsics.checkNotNullParameter(item, "item");
                // Only the Open session is checked, and before the item is looked at. When it
                // reports closed, both choices are refused with the same short toast.
                if (!halfSangamActivity.isSessionOpen("Open")) {
                    Toast.makeText(halfSangamActivity, "Half Sangam betting is closed", 0).show();
                    handled = true;
                } else {
                    switch (item.getItemId()) {
                        case 1:
                            halfSangamActivity.setSession("Open");
                            handled = true;
                            break;
                        case 2:
                            halfSangamActivity.setSession("Close");
                            handled = true;
                            break;
                        default:
                            handled = true;
                            break;
                    }
                }
                return handled;
            default:
                PannaActivity pannaActivity = (PannaActivity) this.owner;
                Intrinsics.checkNotNullParameter(pannaActivity, "this$0");
                switch (item.getItemId()) {
                    case 1:
                        if (!pannaActivity.openSessionActive) {
                            pannaActivity.showToast("Open session is closed. Closed at " + pannaActivity.openTime);
                            break;
                        } else {
                            pannaActivity.sessionState = "Open";
                            pannaActivity.updateSessionPill();
                            pannaActivity.startCountdown();
                            // Unlike the group branch, the panna branch also calls refreshBidList,
                            // after the pill and countdown are updated.
                            pannaActivity.refreshBidList();
                            break;
                        }
                    case 2:
                        if (!pannaActivity.closeSessionActive) {
                            pannaActivity.showToast("Close session is closed. Closed at " + pannaActivity.closeTime);
                            break;
                        } else {
                            pannaActivity.sessionState = "Close";
                            pannaActivity.updateSessionPill();
                            pannaActivity.startCountdown();
                            pannaActivity.refreshBidList();
                            break;
                        }
                }
                return true;
        }
    }
}
