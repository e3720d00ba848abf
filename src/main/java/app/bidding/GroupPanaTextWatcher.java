/*
 * Keeps the Group Pana summary current by calling updateSummary after every edit of the watched
 * field. The other two callbacks do nothing.
 */
package app.bidding;

import android.text.Editable;
import android.text.TextWatcher;

import com.vellanix.ui.GroupPanaActivity;

public final class GroupPanaTextWatcher implements TextWatcher {
        public final GroupPanaActivity activity;

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public GroupPanaTextWatcher(GroupPanaActivity groupPanaActivity) {
            this.activity = groupPanaActivity;
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void afterTextChanged(Editable editable) {
            // This runs after each change, including programmatic setText calls, so the summary
            // follows every edit.
            this.activity.updateSummary();
        }
    }
