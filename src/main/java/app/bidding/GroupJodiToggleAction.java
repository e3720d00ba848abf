/*
 * Flips one jodi string in or out of the activity's selectedJodis set, then redraws that one grid
 * cell and refreshes the summary. It finds the cell position in allJodis. A jodi missing from that
 * list still changes the selection but redraws no cell, and updateSummary runs either way. For a
 * listed jodi, jodiGridAdapter must already be set, or the call throws.
 */
package app.bidding;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ui.GroupJodiActivity;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class GroupJodiToggleAction extends Lambda implements Function1 {
    public final GroupJodiActivity activity;

    public GroupJodiToggleAction(GroupJodiActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        String jodi = (String) obj;
        Intrinsics.checkNotNullParameter(jodi, "jodi");
        GroupJodiActivity groupJodiActivity = this.activity;
        Set selected = groupJodiActivity.selectedJodis;
        if (selected.contains(jodi)) {
            selected.remove(jodi);
        } else {
            selected.add(jodi);
        }
        int indexOf = groupJodiActivity.allJodis.indexOf(jodi);
        if (indexOf >= 0) {
            RecyclerView.Adapter adapter = groupJodiActivity.jodiGridAdapter;
            if (adapter != null) {
                adapter.notifyItemChanged(indexOf);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("jodiGridAdapter");
                throw null;
            }
        }
        groupJodiActivity.updateSummary();
        return Unit.INSTANCE;
    }
}
