package app.bidding;

import android.view.View;

import com.vellanix.ui.WinningActivity;

import java.util.Calendar;

public final class WinningClickListener implements View.OnClickListener {
    public final int actionId;
    public final WinningActivity activity;

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                // Actions 0 and 1 pass 3 and 6 to selectSection; every other action advances the
                // date instead.
                activity.selectSection(3);
                return;
            case 1:
                activity.selectSection(6);
                return;
            default:
                // Moves the selected date one day forward.
                activity.calendar.add(Calendar.DATE, 1);
                activity.onDateChanged();
                return;
        }
    }

    /**
     * The action id is the second argument.
     */
    public WinningClickListener(WinningActivity winningActivity, int j) {
        this.actionId = j;
        this.activity = winningActivity;
    }
}
