/*
 * Dispatches taps on game play menu entries by option. Option 0 opens notifications directly, with
 * no click animation or lock check. Group Jodi and Jodi consult isLocked first and show a locked
 * message when it is true. The remaining entries animate, then open their game through openGame.
 */
package app.bidding;

import android.content.Intent;
import android.view.View;

import com.vellanix.ui.GamePlayActivity;
import com.vellanix.ui.GroupJodiActivity;
import com.vellanix.ui.JodiActivity;
import com.vellanix.ui.MotorActivity;
import com.vellanix.ui.NotificationsActivity;
import com.vellanix.ui.PannaActivity;
import com.vellanix.ui.SinglePanaBulkActivity;

public final class GamePlayMenuClickListener implements View.OnClickListener {
    public final int option;
    public final GamePlayActivity activity;

    public GamePlayMenuClickListener(GamePlayActivity activity, int i) {
        this.option = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.option) {
            case 0:
                activity.startActivity(new Intent(activity, NotificationsActivity.class));
                return;
            case 1:
                GamePlayActivity.animateClick(view);
                activity.openGame("DP Motor", 4, MotorActivity.class);
                return;
            case 2:
                if (activity.isLocked("Group Jodi")) {
                    activity.showLockedMessage("Group Jodi");
                } else {
                    GamePlayActivity.animateClick(view);
                    activity.openGame("Group Jodi", 2, GroupJodiActivity.class);
                }
                return;
            case 3:
                if (activity.isLocked("Jodi")) {
                    activity.showLockedMessage("Jodi");
                } else {
                    GamePlayActivity.animateClick(view);
                    activity.openGame("Jodi", 2, JodiActivity.class);
                }
                return;
            case 4:
                GamePlayActivity.animateClick(view);
                activity.openGame("Single Pana Bulk", 3, SinglePanaBulkActivity.class);
                return;
            // Every option outside 0 to 4 opens Triple Panna. It shares PannaActivity with the
            // other panna games but passes 5, where Double Panna passes 4 and Single Panna 3.
            default:
                GamePlayActivity.animateClick(view);
                activity.openGame("Triple Panna", 5, PannaActivity.class);
                return;
        }
    }
}
