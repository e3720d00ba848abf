/*
 * Recalculates GroupJodiActivity's summary after every edit of the watched field by calling
 * updateSummary; the before and during callbacks do nothing.
 */
package app.bidding;

import android.text.Editable;
import android.text.TextWatcher;

import com.vellanix.ui.GroupJodiActivity;

public final class GroupJodiTextWatcher implements TextWatcher {
    public final GroupJodiActivity activity;

    public GroupJodiTextWatcher(GroupJodiActivity activity) {
        this.activity = activity;
    }

    /**
     * The after-change callback runs once the edit is applied, so updateSummary sees the final
     * text.
     */
    public final void afterTextChanged(Editable s) {
        final GroupJodiActivity activity = this.activity;
        activity.updateSummary();
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
