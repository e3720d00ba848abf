/*
 * Routes taps on more game options by option code; each path animates the click and opens a game
 * through openGame or openDigitGame. Full Sangam alone checks isLocked, showing a locked message
 * instead when it is true.
 */
package app.bidding;

import android.view.View;

import com.vellanix.ui.DoublePanaBulkActivity;
import com.vellanix.ui.FullSangamActivity;
import com.vellanix.ui.GamePlayActivity;
import com.vellanix.ui.MotorActivity;
import com.vellanix.ui.PannaActivity;
import com.vellanix.ui.SingleDigitBulkActivity;

public final class GamePlayOptionClickListener implements View.OnClickListener {
    public final int option;
    public final GamePlayActivity activity;

    public GamePlayOptionClickListener(GamePlayActivity activity, int i) {
        this.option = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.option) {
            case 0:
                GamePlayActivity.animateClick(view);
                activity.openGame("SP Motor", 3, MotorActivity.class);
                return;
            case 1:
                if (activity.isLocked("Full Sangam")) {
                    activity.showLockedMessage("Full Sangam");
                } else {
                    GamePlayActivity.animateClick(view);
                    activity.openGame("Full Sangam", 7, FullSangamActivity.class);
                }
                return;
            case 2:
                // Unlike the left digit slot, the right digit path has no closed check, and the
                // click animation runs in both modes before branching.
                boolean galiDisawar = activity.isGaliDisawar;
                GamePlayActivity.animateClick(view);
                // in this mode the right digit game takes the place of single digit bulk
                if (galiDisawar) {
                    GamePlayActivity.openDigitGame(activity, "Right Digit", false, true, 9);
                } else {
                    activity.openGame("Single Digit Bulk", 1, SingleDigitBulkActivity.class);
                }
                return;
            case 3:
                GamePlayActivity.animateClick(view);
                activity.openGame("Single Panna", 3, PannaActivity.class);
                return;
            // Any option outside 0 to 3 opens Double Pana Bulk.
            default:
                GamePlayActivity.animateClick(view);
                activity.openGame("Double Pana Bulk", 4, DoublePanaBulkActivity.class);
                return;
        }
    }
}
