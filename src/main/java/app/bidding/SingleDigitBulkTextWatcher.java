/*
 * Keeps the Single Digit bulk totals current by calling updateTotals after every edit of the
 * watched field. The other two callbacks do nothing.
 */
package app.bidding;

import android.text.Editable;
import android.text.TextWatcher;

import com.vellanix.ui.SingleDigitBulkActivity;

public final class SingleDigitBulkTextWatcher implements TextWatcher {
        public final SingleDigitBulkActivity activity;

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public SingleDigitBulkTextWatcher(SingleDigitBulkActivity singleDigitBulkActivity) {
            this.activity = singleDigitBulkActivity;
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void afterTextChanged(Editable editable) {
            // This runs after each change, including text set from code, so the totals follow
            // every edit.
            activity.updateTotals();
        }
    }
