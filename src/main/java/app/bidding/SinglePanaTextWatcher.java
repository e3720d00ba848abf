/*
 * Text watcher that recalculates the single-pana bulk activity's totals after every edit of the
 * watched field. The before and during callbacks are empty, so totals are computed only from the
 * finished text.
 */
package app.bidding;

import android.text.Editable;
import android.text.TextWatcher;

import com.vellanix.ui.SinglePanaBulkActivity;

public final class SinglePanaTextWatcher implements TextWatcher {
    public final SinglePanaBulkActivity activity;

    @Override
    public final void afterTextChanged(Editable s) {
        this.activity.updateTotals();
    }

    public SinglePanaTextWatcher(SinglePanaBulkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
