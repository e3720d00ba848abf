/*
 * Kotlin callback given a PanaWithType; it deletes that entry from SPDPTPActivity's list, then
 * refreshes the list view and the totals.
 */
package app.bidding;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ui.SPDPTPActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PanaRemoveHandler extends Lambda implements Function1 {
    public final SPDPTPActivity activity;

    public PanaRemoveHandler(SPDPTPActivity activity) { super(1); this.activity = activity; }

    /** Removes the pana from the list, refreshes the list and updates the totals. */
    @Override public final Object invoke(Object item) {
        PanaWithType pana = (PanaWithType) item;
        // Removes the first equal entry. If none matches, the list is unchanged, but the adapter
        // and totals are still refreshed.
        activity.panaList.remove(pana);
        RecyclerView.Adapter<?> adapter = activity.panaAdapter;
        adapter.notifyDataSetChanged();
        activity.updateTotals();
        return Unit.INSTANCE;
    }
}
