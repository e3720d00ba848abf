/*
 * Recomputes the double-pana screen's totals by calling updateTotals after each edit to the
 * watched field. The before-change and on-change callbacks do nothing, so totals refresh only once
 * the Editable holds its final text.
 */
package app.bidding;

import android.text.Editable;
import android.text.TextWatcher;

import com.vellanix.ui.DoublePanaBulkActivity;

public final class DoublePanaTextWatcher implements TextWatcher {
    public final DoublePanaBulkActivity activity;

    public DoublePanaTextWatcher(DoublePanaBulkActivity activity) {
        this.activity = activity;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        this.activity.updateTotals();
    }
}
