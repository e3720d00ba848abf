/*
 * Only afterTextChanged acts, calling SPDPTPActivity.updateTotals once per edit; the two earlier
 * hooks are empty, so the totals are computed from the finished text.
 */
package app.bidding;

import android.text.Editable;
import android.text.TextWatcher;

import com.vellanix.ui.SPDPTPActivity;

/** Refreshes the screen's totals whenever the watched text changes. */
public final class SpdptpTextWatcher implements TextWatcher {
    public final SPDPTPActivity activity;

    public SpdptpTextWatcher(SPDPTPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {
        // Also called when an edit leaves the field empty, so updateTotals sees that case too.
        activity.updateTotals();
    }
}
