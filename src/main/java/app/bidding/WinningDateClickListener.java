/*
 * Maps a fixed action code to a winnings-screen step: action 0 opens section 2, action 1 opens
 * section 5, and any other value opens a date picker.
 */
package app.bidding;

import android.app.DatePickerDialog;
import android.view.View;

import com.vellanix.ui.WinningActivity;

import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

public final class WinningDateClickListener implements View.OnClickListener {
    public final int action;
    public final WinningActivity activity;

    public WinningDateClickListener(WinningActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.selectSection(2);
                break;
            case 1:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.selectSection(5);
                break;
            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Calendar calendar = this.activity.calendar;
                // The picker starts on the activity's current calendar date. Calendar.MONTH is
                // zero-based, which is the form DatePickerDialog expects. The chosen date goes to
                // a DateRangeSetListener built with the activity and 1.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this.activity, new DateRangeSetListener(this.activity, 1), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                break;
        }
    }
}
