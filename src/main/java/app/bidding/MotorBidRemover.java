/*
 * A Kotlin one-argument function object that takes a bid id. It scans the Motor screen's bid list
 * for the first bid with that id and removes it by position. It then tells the adapter which row
 * went, recomputes the totals and shows a toast. An id with no match changes nothing and shows
 * nothing; either way it returns Unit.
 */
package app.bidding;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ui.MotorActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Iterator;

/** Removes the bid with the given id from the Motor screen's list. */
public final class MotorBidRemover extends Lambda implements Function1 {
    public final MotorActivity activity;

    @Override
    public final Object invoke(Object obj) {
        String string = (String) obj;
        // A null id fails here with Kotlin's null-parameter exception before the list is touched.
        Intrinsics.checkNotNullParameter(string, "bidId");
        MotorActivity activity = this.activity;
        ArrayList bids = activity.bids;
        Iterator iterator = bids.iterator();
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            // The scan stops at the first match, so if two bids share an id only the earlier one
            // is removed.
            if (Intrinsics.areEqual(((MotorBid) iterator.next()).id, string)) {
                break;
            }
            index++;
        }
        if (index != -1) {
            // The bid is removed by position, and the same index is passed to notifyItemRemoved,
            // so the adapter removes the row that matches the list.
            bids.remove(index);
            RecyclerView.Adapter bidsAdapter = activity.bidsAdapter;
            if (bidsAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bidsAdapter");
                throw null;
            }
            bidsAdapter.notifyItemRemoved(index);
            activity.updateTotals();
            activity.showToast("Bid removed");
        }
        return Unit.INSTANCE;
    }

    public MotorBidRemover(MotorActivity motorActivity) {
        // The 1 is the function's arity, as Lambda expects.
        super(1);
        this.activity = motorActivity;
    }
}
