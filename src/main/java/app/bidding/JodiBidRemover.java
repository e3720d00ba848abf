/*
 * A one-argument function that takes a bid id and removes the first bid in the activity's bids
 * list with that id. It then notifies the adapter of the removed position, rebuilds the bid list
 * and shows a toast. An id with no match changes nothing and shows no message.
 */
package app.bidding;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ui.JodiActivity;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class JodiBidRemover extends Lambda implements Function1 {

    public final JodiActivity activity;

    public JodiBidRemover(JodiActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        String bidId = (String) obj;
        Intrinsics.checkNotNullParameter(bidId, "bidId");
        JodiActivity jodiActivity = activity;
        ArrayList bids = jodiActivity.bids;

        // A linear search for the first matching id; i ends at -1 when none matches. For ids [a,
        // b, c], searching "b" gives 1.
        Iterator it = bids.iterator();
        int i = 0;
        while (true) {
           if (!it.hasNext()) {
              i = -1;
              break;
           }
           Object item = it.next();

           if (Intrinsics.areEqual(
                   ((JodiBid) item).id, bidId)) {
              break;
           }
           i++;
        }
        int indexOf = i;

        if (indexOf != -1) {
            // The item leaves the list before notifyItemRemoved, so the adapter sees a list that
            // already matches the reported position.
            bids.remove(indexOf);
            RecyclerView.Adapter adapter = jodiActivity.bidsAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bidsAdapter");
                throw null;
            }
            adapter.notifyItemRemoved(indexOf);
            jodiActivity.refreshBidList();
            jodiActivity.showToast("Bid removed");
        }
        return Unit.INSTANCE;
    }
}
