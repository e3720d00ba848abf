/*
 * Toggles a pana in the group-pana screen's selection: a selected pana is removed and any other
 * pana is added. Only that pana's grid cell is then redrawn, and the summary is recomputed.
 */
package app.bidding;

import com.vellanix.ui.GroupPanaActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PanaToggleAction extends Lambda implements Function1 {
    public final GroupPanaActivity activity;

    public PanaToggleAction(GroupPanaActivity groupPanaActivity) {
        super(1);
        this.activity = groupPanaActivity;
    }

    @Override
    public final Object invoke(Object o) {
        String pana = (String) o;
        Intrinsics.checkNotNullParameter(pana, "pana");
        if (this.activity.selectedPanas.contains(pana)) {
            this.activity.selectedPanas.remove(pana);
        } else {
            this.activity.selectedPanas.add(pana);
        }
        // A pana absent from panas gives -1, so no cell is refreshed, but the selection and the
        // summary still change.
        int idx = this.activity.panas.indexOf(pana);
        if (idx >= 0) {
            this.activity.panaGridAdapter.notifyItemChanged(idx);
        }
        this.activity.updateSummary();
        return Unit.INSTANCE;
    }
}
