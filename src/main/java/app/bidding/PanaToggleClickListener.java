/*
 * Toggles one digit in a bulk-bid screen's selection when its button is clicked. With kind 0 the
 * owner is a double-pana screen. There the toggle also adds or removes that digit's panas from
 * PanaCatalog.panasByDigit in selectedPanas, keeps them sorted and refreshes the list adapter. Any
 * other kind treats the owner as a single-digit screen and only flips the digit. Both paths redraw
 * the digit buttons and totals afterwards.
 */
package app.bidding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.PanaCatalog;

import com.vellanix.ui.DoublePanaBulkActivity;
import com.vellanix.ui.SingleDigitBulkActivity;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class PanaToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseActivity owner;
    public final int number;

    /**
     * The argument order is (owner, number, kind). The owner is cast to a concrete screen only on
     * click, so a kind that does not match the owner fails there with a ClassCastException.
     */
    public PanaToggleClickListener(BaseActivity baseActivity, int number, int kind) {
        this.kind = kind;
        this.owner = baseActivity;
        this.number = number;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        switch (i) {
            case 0:
                DoublePanaBulkActivity doubleActivity = (DoublePanaBulkActivity) this.owner;
                Intrinsics.checkNotNullParameter(doubleActivity, "this$0");
                if (doubleActivity.selectedDigits.contains(Integer.valueOf(this.number))) {
                    doubleActivity.selectedDigits.remove(Integer.valueOf(this.number));
                    // A digit with no catalog entry gets an empty list, so toggling it only
                    // changes selectedDigits. Removal takes out every pana listed for this digit,
                    // whichever digit added it.
                    List panas = (List) PanaCatalog.panasByDigit.get(Integer.valueOf(this.number));
                    if (panas == null) {
                        panas = CollectionsKt.emptyList();
                    }
                    doubleActivity.selectedPanas.removeAll(panas);
                } else {
                    doubleActivity.selectedDigits.add(Integer.valueOf(this.number));
                    List patterns = (List) PanaCatalog.panasByDigit.get(Integer.valueOf(this.number));
                    if (patterns == null) {
                        patterns = CollectionsKt.emptyList();
                    }
                    for (String pattern : (List<String>) patterns) {
                        // Adding skips panas that are already present, so overlapping digit lists
                        // do not create duplicates.
                        if (!doubleActivity.selectedPanas.contains(pattern)) {
                            doubleActivity.selectedPanas.add(pattern);
                        }
                    }
                }
                if (doubleActivity.selectedPanas.size() > 1) {
                    // New panas are appended at the end, so the list is re-sorted with
                    // PanaComparator after each change.
                    CollectionsKt.sortWith(doubleActivity.selectedPanas, new PanaComparator<>());
                }
                doubleActivity.updateDigitButtons();
                doubleActivity.updateTotals();
                RecyclerView.Adapter panaAdapter = doubleActivity.panaAdapter;
                if (panaAdapter != null) {
                    // The adapter is notified after the selection, buttons and totals are updated,
                    // so the list redraws from the final state. An unset adapter throws only after
                    // those updates have happened.
                    panaAdapter.notifyDataSetChanged();
                    doubleActivity.updateSelectionViews();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("panaAdapter");
                throw null;
            default:
                SingleDigitBulkActivity singleActivity = (SingleDigitBulkActivity) this.owner;
                Intrinsics.checkNotNullParameter(singleActivity, "this$0");
                if (singleActivity.selectedDigits.contains(Integer.valueOf(this.number))) {
                    singleActivity.selectedDigits.remove(Integer.valueOf(this.number));
                } else {
                    singleActivity.selectedDigits.add(Integer.valueOf(this.number));
                }
                singleActivity.updateDigitButtons();
                singleActivity.updateTotals();
                return;
        }
    }
}
