/*
 * Runs one of three actions on the group pana screen, chosen by actionId: 0 closes the activity, 1
 * sets the game type to 4 and rebuilds the pana list, and any other value empties the selection
 * and redraws the grid.
 */
package app.bidding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ui.GroupPanaActivity;

import kotlin.jvm.internal.Intrinsics;

public final class GroupPanaClickListener implements View.OnClickListener {

    public final int actionId;
    public final GroupPanaActivity activity;

    /**
     * All three branches store the same two fields, so the value of i changes nothing here except
     * what onClick later does.
     */
    public GroupPanaClickListener(GroupPanaActivity groupPanaActivity, int i) {
        switch (i) {
            case 0:
                this.activity = groupPanaActivity;
                this.actionId = i;
                break;
            case 1:
                this.activity = groupPanaActivity;
                this.actionId = i;
                break;
            default:
                this.activity = groupPanaActivity;
                this.actionId = i;
                break;
        }
    }

    @Override
    public final void onClick(View view) {
        GroupPanaActivity groupPanaActivity = this.activity;
        switch (this.actionId) {
            case 0:
                Intrinsics.checkNotNullParameter(groupPanaActivity, "this$0");
                groupPanaActivity.finish();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(groupPanaActivity, "this$0");
                // Same pattern as the other type buttons, with a different type id.
                groupPanaActivity.gameTypeId = 4;
                groupPanaActivity.updateTypeButtons();
                groupPanaActivity.refreshPanaList();
                return;
            default:
                Intrinsics.checkNotNullParameter(groupPanaActivity, "this$0");
                // The set is emptied before notifyDataSetChanged, so every grid cell redraws as
                // unselected. updateSummary then runs against the empty set. An unset
                // panaGridAdapter throws instead.
                groupPanaActivity.selectedPanas.clear();
                RecyclerView.Adapter adapter = groupPanaActivity.panaGridAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("panaGridAdapter");
                    throw null;
                }
                adapter.notifyDataSetChanged();
                groupPanaActivity.updateSummary();
                return;
        }
    }
}
