/*
 * Removes a bid by id from PannaActivity's bid list and keeps the screen in step. The matching
 * entry is deleted from the backing list, the adapter is told which position went away, totals are
 * recomputed and a toast confirms the removal. An id with no match leaves everything untouched and
 * shows nothing.
 */
package app.bidding;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ui.PannaActivity;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BidRemover extends Lambda implements Function1 {

    public final PannaActivity activity;

    public BidRemover(PannaActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj) {
        String bidId = (String) obj;
        Intrinsics.checkNotNullParameter(bidId, "bidId");
        PannaActivity panna = this.activity;
        // -1 means no bid matched. The scan stops at the first match, so with duplicate ids only
        // the earliest entry is removed.
        int index = -1;
        int position = 0;
        Iterator<PanaBid> it = panna.bids.iterator();
        while (true) {
            if (it.hasNext()) {
                if (Intrinsics.areEqual(it.next().id, bidId)) {
                    index = position;
                    break;
                }
                position++;
            } else {
                break;
            }
        }
        if (index != -1) {
            panna.bids.remove(index);
            RecyclerView.Adapter adapter = panna.bidsAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bidsAdapter");
                throw null;
            }
            // The list entry is removed first, so the adapter's item count already matches when it
            // animates the row at that index away.
            adapter.notifyItemRemoved(index);
            panna.refreshTotals();
            panna.showToast("Bid removed");
        }
        return Unit.INSTANCE;
    }
}
