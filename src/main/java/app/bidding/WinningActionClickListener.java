/*
 * Maps a fixed action code to a step on the winnings screen. Actions 0 and 1 open sections 1 and
 * 4, action 2 steps the shared calendar back one day, and any other value returns to the hub.
 */
package app.bidding;

import android.view.View;
import android.view.ViewGroup;

import com.vellanix.ui.WinningActivity;

import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

public final class WinningActionClickListener implements View.OnClickListener {
    public final int action;
    public final WinningActivity activity;

    public WinningActionClickListener(WinningActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.selectSection(1);
                break;
            case 1:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.selectSection(4);
                break;
            case 2:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // The calendar is moved before onDateChanged runs. Calendar.add rolls across month
                // and year boundaries, so 1 March becomes the last day of February.
                this.activity.calendar.add(Calendar.DATE, -1);
                this.activity.onDateChanged();
                break;
            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Section 0 is set and the container emptied before showHub. An unset container is
                // skipped here rather than thrown on.
                this.activity.section = 0;
                ViewGroup container = this.activity.sectionContainer;
                if (container != null) {
                    container.removeAllViews();
                }
                this.activity.showHub();
                break;
        }
    }
}
