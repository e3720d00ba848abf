/*
 * Takes the date picked in a date picker dialog and applies it to one of two screens chosen by
 * option. A nonzero option updates WinningActivity and calls onDateChanged; zero updates
 * PassbookActivity and reloads its transactions.
 */
package app.bidding;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.vellanix.ui.BasePageActivity;
import com.vellanix.ui.PassbookActivity;
import com.vellanix.ui.WinningActivity;

public final class DateRangeSetListener implements DatePickerDialog.OnDateSetListener {
    public final int option;
    public final BasePageActivity activity;

    public DateRangeSetListener(BasePageActivity activity, int i) {
        this.option = i;
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        if (this.option != 0) {
            // The option must match the activity's real type, or the cast throws
            // ClassCastException.
            WinningActivity winningActivity = (WinningActivity) this.activity;
            // DatePicker's zero-based month matches what Calendar.set expects, so it is passed
            // through unchanged.
            winningActivity.calendar.set(year, month, dayOfMonth);
            winningActivity.onDateChanged();
        } else {
            PassbookActivity passbookActivity = (PassbookActivity) this.activity;
            passbookActivity.calendar.set(year, month, dayOfMonth);
            passbookActivity.loadTransactions();
        }
    }
}
