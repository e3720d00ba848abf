/*
 * Advances the activity's pageNumber by one, then reapplies one of two filters: the bid filter
 * when openSession is true, the win filter otherwise.
 */
package app.bidding;

import android.view.View;

import com.vellanix.ui.WinningActivity;

import kotlin.jvm.internal.Intrinsics;

public final class WinningPageClickListener implements View.OnClickListener {

    public final WinningActivity activity;

    public final boolean openSession;

    public WinningPageClickListener(WinningActivity activity, boolean openSession) {
        this.activity = activity;
        this.openSession = openSession;
    }

    @Override
    public final void onClick(View view) {
        WinningActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The page number is incremented before the filter call, so the filter runs with the new
        // value. The counter is never capped or reset in this handler.
        activity.pageNumber++;
        if (this.openSession) {
            activity.applyBidFilter();
        } else {
            activity.applyWinFilter();
        }
    }
}
