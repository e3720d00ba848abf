/*
 * Callback for removing one pana from the single-pana bulk selection. It drops the pana from the
 * activity's panas list, then deselects every selected digit that has no pana from
 * PanaTables.singlePanaMap left in that list. It then refreshes the digit tiles, the
 * selected-digits label, the pana list and the totals, in that order.
 */
package app.bidding;

import androidx.recyclerview.widget.RecyclerView;

import app.data.PanaTables;

import com.vellanix.ui.SinglePanaBulkActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SinglePanaRemovalHandler extends Lambda implements Function1 {
    public final SinglePanaBulkActivity activity;

    public SinglePanaRemovalHandler(SinglePanaBulkActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object o) {
        String pana = (String) o;
        Intrinsics.checkNotNullParameter(pana, "pana");
        ArrayList panas = this.activity.panas;
        // Only the first equal entry is removed; an absent pana leaves the list unchanged, but the
        // digit sweep still runs.
        panas.remove(pana);
        // Digits to drop are gathered first and removed after the loop, so selectedDigits is not
        // changed while it is being iterated.
        List digitsToRemove = new ArrayList();
        Set selectedDigits = this.activity.selectedDigits;
        for (Number number : (Set<Number>) selectedDigits) {
            int digit = number.intValue();
            List allPanas = (List) PanaTables.singlePanaMap.get(digit);
            if (allPanas == null) {
                // A digit with no table entry counts as having no panas and is always deselected.
                allPanas = CollectionsKt.emptyList();
            }
            // Keep the digit only while at least one of its panas is still selected.
            boolean anySelected = false;
            if (!allPanas.isEmpty()) {
                for (Object element : allPanas) {
                    if (panas.contains((String) element)) {
                        anySelected = true;
                        break;
                    }
                }
            }
            // Example: if digits 1 and 2 are selected and the removed pana was the last one left
            // for 2, only 2 is dropped.
            if (!anySelected) {
                digitsToRemove.add(Integer.valueOf(digit));
            }
        }
        selectedDigits.removeAll(digitsToRemove);
        this.activity.refreshDigitTiles();
        this.activity.updateSelectedDigitsLabel();
        RecyclerView.Adapter panaAdapter = this.activity.panaAdapter;
        if (panaAdapter != null) {
            panaAdapter.notifyDataSetChanged();
            this.activity.updateTotals();
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("panaAdapter");
        throw null;
    }
}
