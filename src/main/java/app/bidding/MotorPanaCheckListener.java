/*
 * Listener bound to one pana's checkbox. It adds that pana to the activity's selectedPanas when
 * checked and removes it when unchecked, then refreshes the summary.
 */
package app.bidding;

import android.widget.CompoundButton;

import com.vellanix.ui.MotorActivity;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class MotorPanaCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final MotorActivity activity;

    public final String pana;

    public MotorPanaCheckListener(MotorActivity activity, String pana) {
        this.activity = activity;
        this.pana = pana;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        MotorActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        String pana = this.pana;
        Intrinsics.checkNotNullParameter(pana, "$pana");
        Set selectedPanas = activity.selectedPanas;
        // Because the selection is a Set, checking an already-selected pana or unchecking an
        // absent one leaves it unchanged; updateSummary still runs.
        if (isChecked) {
            selectedPanas.add(pana);
        } else {
            selectedPanas.remove(pana);
        }
        activity.updateSummary();
    }
}
