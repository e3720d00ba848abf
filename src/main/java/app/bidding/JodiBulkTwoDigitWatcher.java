/*
 * Adds a jodi to the bulk screen as soon as the watched field holds exactly two characters,
 * passing that text to addJodi. Shorter or longer input is ignored.
 */
package app.bidding;

import android.text.Editable;
import android.text.TextWatcher;

import com.vellanix.ui.JodiBulkActivity;

public final class JodiBulkTwoDigitWatcher implements TextWatcher {
    public final JodiBulkActivity activity;

    public JodiBulkTwoDigitWatcher(JodiBulkActivity activity) {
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
        // A null Editable becomes "null", which is four characters, so it never matches. Typing
        // "4" does nothing; typing "47" adds "47".
        if (String.valueOf(s).length() == 2) {
            this.activity.addJodi(String.valueOf(s));
        }
    }
}
