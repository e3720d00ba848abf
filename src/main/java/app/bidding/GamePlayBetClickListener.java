/*
 * Handles taps on the game play screen's bet buttons, with option choosing which game a button
 * opens. Most cases play the click animation, then call openGame with a name, a number and the
 * activity class to start. Jodi Bulk first checks isLocked and shows a locked message instead. In
 * Gali Disawar mode, option 0 opens the left digit game through openDigitGame, and
 * isLeftDigitClosed blocks it.
 */
package app.bidding;

import android.view.View;

import com.vellanix.ui.GamePlayActivity;
import com.vellanix.ui.GroupPanaActivity;
import com.vellanix.ui.HalfSangamActivity;
import com.vellanix.ui.JodiBulkActivity;
import com.vellanix.ui.PannaActivity;
import com.vellanix.ui.SPDPTPActivity;
import com.vellanix.ui.SingleDigitActivity;

public final class GamePlayBetClickListener implements View.OnClickListener {
    public final int option;
    public final GamePlayActivity activity;

    public GamePlayBetClickListener(GamePlayActivity activity, int i) {
        this.option = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.option) {
            case 0:
                // in this mode the left digit game takes the place of single digit
                if (activity.isGaliDisawar) {
                    if (activity.isLeftDigitClosed) {
                        activity.showLockedMessage("Left Digit");
                    } else {
                        // The animation runs only on the opening path, so a tap on a closed or
                        // locked game gets the message without click feedback.
                        GamePlayActivity.animateClick(view);
                        GamePlayActivity.openDigitGame(activity, "Left Digit", true, false, 8);
                    }
                } else {
                    GamePlayActivity.animateClick(view);
                    activity.openGame("Single Digit", 1, SingleDigitActivity.class);
                }
                return;
            case 1:
                GamePlayActivity.animateClick(view);
                activity.openGame("Half Sangam", 6, HalfSangamActivity.class);
                return;
            case 2:
                GamePlayActivity.animateClick(view);
                activity.openGame("Group Pana", 3, GroupPanaActivity.class);
                return;
            case 3:
                // The lock check comes before the animation, so a locked Jodi Bulk never animates.
                if (activity.isLocked("Jodi Bulk")) {
                    activity.showLockedMessage("Jodi Bulk");
                } else {
                    GamePlayActivity.animateClick(view);
                    activity.openGame("Jodi Bulk", 2, JodiBulkActivity.class);
                }
                return;
            case 4:
                GamePlayActivity.animateClick(view);
                activity.openGame("Double Panna", 4, PannaActivity.class);
                return;
            // Every option outside 0 to 4, negative values included, opens SP DP TP.
            default:
                GamePlayActivity.animateClick(view);
                activity.openGame("SP DP TP", 3, SPDPTPActivity.class);
                return;
        }
    }
}
