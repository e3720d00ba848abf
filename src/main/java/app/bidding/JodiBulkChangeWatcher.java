/*
 * Refreshes the jodi bulk screen's summary by calling updateSummary after each text change.
 * Nothing happens before or during a change, only once the edit has been applied.
 */
package app.bidding;

import android.text.Editable;
import android.text.TextWatcher;

import com.vellanix.ui.JodiBulkActivity;

public final class JodiBulkChangeWatcher implements TextWatcher {
    public final JodiBulkActivity activity;

    public JodiBulkChangeWatcher(JodiBulkActivity activity) {
        this.activity = activity;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int end) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
        this.activity.updateSummary();
    }
}
