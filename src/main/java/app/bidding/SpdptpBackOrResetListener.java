/*
 * Serves two buttons on SPDPTPActivity, chosen by action. 0 finishes the screen. Any other value
 * empties the fetched pana list, tells the adapter to redraw and recalculates the totals.
 */
package app.bidding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ui.SPDPTPActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SpdptpBackOrResetListener implements android.view.View.OnClickListener {
    public final int action;

    public final SPDPTPActivity activity;

    public SpdptpBackOrResetListener(SPDPTPActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    public final void onClick(View v) {
        // 0 = finish(), else clear the panas and refresh
        final int action = this.action;
        final SPDPTPActivity activity = this.activity;
        switch (action) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The list is cleared before the notify, so the adapter redraws from the emptied
                // list.
                activity.panaList.clear();
                RecyclerView.Adapter adapter = activity.panaAdapter;
                if (adapter == null) {
                    // A panaAdapter that was never assigned raises an exception here, after the
                    // list has already been cleared.
                    Intrinsics.throwUninitializedPropertyAccessException("panaAdapter");
                    throw null;
                } else {
                    adapter.notifyDataSetChanged();
                    // After this, the submit button reports "Please fetch panas first" until new
                    // panas arrive, because it checks the same list.
                    activity.updateTotals();
                    return;
                }
            }
        }
    }
}
