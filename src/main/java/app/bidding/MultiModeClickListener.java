/*
 * Click listener shared by two screens, where mode picks the behaviour and target holds the
 * screen-specific object. In mode 0, target is the FullSangamActivity bids adapter and value is a
 * row position passed to its onDelete callback. In any other mode, target is the
 * SinglePanaBulkActivity and value is a digit. The click toggles that digit in selectedDigits,
 * then adds its panas from PanaTables.singlePanaMap to the shared panas list or removes them. The
 * list is then re-sorted, and the digit tiles, label, pana list and totals are refreshed in that
 * order.
 */
package app.bidding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.PanaTables;

import com.vellanix.ui.FullSangamActivity;
import com.vellanix.ui.SinglePanaBulkActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MultiModeClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final int value;

    /**
     * The type of target must match mode; a mismatch fails with a ClassCastException only when the
     * view is clicked.
     */
    public MultiModeClickListener(int value, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        int value = this.value;
        Object target = this.target;
        switch (mode) {
            case 0: {
                FullSangamActivity.BidsAdapter adapter = (FullSangamActivity.BidsAdapter) target;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                adapter.onDelete.invoke(value);
                return;
            }
            default: {
                SinglePanaBulkActivity activity = (SinglePanaBulkActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Set selectedDigits = activity.selectedDigits;
                boolean contains = selectedDigits.contains(value);
                // A digit with no entry in singlePanaMap falls back to this empty list, so the
                // click only toggles the digit and leaves panas unchanged.
                List empty = CollectionsKt.emptyList();
                ArrayList panas = activity.panas;
                // Toggle the digit and add or remove all of its panas.
                if (contains) {
                    selectedDigits.remove(value);
                    List digitPanas = (List) PanaTables.singlePanaMap.get(value);
                    // removeAll drops every occurrence of each of the digit's panas from the list.
                    panas.removeAll(digitPanas != null ? digitPanas : empty);
                } else {
                    selectedDigits.add(value);
                    List digitPanas = (List) PanaTables.singlePanaMap.get(value);
                    // Panas already in the list are skipped, so adding through this branch never
                    // creates duplicates.
                    for (Iterator iterator = (digitPanas != null ? digitPanas : empty).iterator(); iterator.hasNext();) {
                        String pana = (String) iterator.next();
                        if (!panas.contains(pana)) {
                            panas.add(pana);
                        }
                    }
                }
                // The list is sorted with PanaComparator only when it has two or more entries,
                // because order cannot change for zero or one.
                if (panas.size() > 1) {
                    CollectionsKt.sortWith(panas, new PanaComparator<>());
                }
                activity.refreshDigitTiles();
                activity.updateSelectedDigitsLabel();
                RecyclerView.Adapter panaAdapter = activity.panaAdapter;
                if (panaAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("panaAdapter");
                    throw null;
                }
                // A full refresh is used because one toggle can add or remove many rows at
                // scattered positions.
                panaAdapter.notifyDataSetChanged();
                activity.updateTotals();
                return;
            }
        }
    }
}
