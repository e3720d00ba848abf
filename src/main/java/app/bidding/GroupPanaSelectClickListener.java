/*
 * Runs one of two actions on the group pana screen: 0 sets the game type to 3 and rebuilds the
 * list, and any other value selects every pana currently in panas and redraws the grid.
 */
package app.bidding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ui.GroupPanaActivity;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class GroupPanaSelectClickListener implements View.OnClickListener {

    public final int actionId;

    public final GroupPanaActivity activity;

    public GroupPanaSelectClickListener(GroupPanaActivity activity, int i) {
        this.actionId = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        GroupPanaActivity activity = this.activity;
        switch (this.actionId) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.gameTypeId = 3;
                activity.updateTypeButtons();
                activity.refreshPanaList();
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Set selectedPanas = activity.selectedPanas;
                // Clearing first makes the selection exactly equal to panas, with no leftovers
                // from an earlier type; repeated entries collapse because the selection is a Set.
                selectedPanas.clear();
                selectedPanas.addAll(activity.panas);
                RecyclerView.Adapter adapter = activity.panaGridAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("panaGridAdapter");
                    throw null;
                }

                // A full redraw is used because any number of cells may have changed state.
                adapter.notifyDataSetChanged();
                activity.updateSummary();
                return;
        }
    }
}
