/*
 * Handles the All and Lost tabs on the winnings screen. For actionId 0 it passes tabAll with the
 * label "All" to the shared tabClick function; any other value passes tabLost with "Lost". The Won
 * tab goes through the same function from MultiActionClickListener.
 */
package app.bidding;

import android.view.View;
import android.widget.TextView;

import com.vellanix.ui.WinningActivity;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class WinningTabClickListener implements View.OnClickListener {

    public final int actionId;

    public final WinningActivity activity;

    /**
     * Holds the handler that receives a tab view and its label.
     */
    public final Function2 tabClick;

    /**
     * The handler is stored as a Function2, which compiles only because TabClickHandler is a
     * Function2.
     */
    public WinningTabClickListener(TabClickHandler tabClick, WinningActivity activity, int i) {
        this.actionId = i;
        this.tabClick = tabClick;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Function2 tabClick = this.tabClick;
        WinningActivity activity = this.activity;
        TextView tab;
        switch (this.actionId) {
            case 0:
                Intrinsics.checkNotNullParameter(tabClick, "$tabClick");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                tab = activity.tabAll;
                // The tab views are set later on the activity; a click before they exist throws
                // UninitializedPropertyAccessException.
                if (tab == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tabAll");
                    throw null;
                }
                tabClick.invoke(tab, "All");
                return;
            default:
                Intrinsics.checkNotNullParameter(tabClick, "$tabClick");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                tab = activity.tabLost;
                if (tab == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tabLost");
                    throw null;
                }
                tabClick.invoke(tab, "Lost");
                return;
        }
    }
}
