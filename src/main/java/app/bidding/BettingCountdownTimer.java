/*
 * Counts down from the length held in a Kotlin LongRef and writes the time left as HH:MM:SS into
 * the activity's timer view each second, recolouring it near the end; when time runs out it shows
 * zero, shows a toast and finishes the activity.
 */
package app.bidding;

import android.os.CountDownTimer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.vellanix.R;
import com.vellanix.ui.GroupJodiActivity;

import kotlin.jvm.internal.Ref;

/** Shows the time left for jodi betting and closes the screen when it runs out. */
public final class BettingCountdownTimer extends CountDownTimer {

    public final GroupJodiActivity activity;

    public BettingCountdownTimer(Ref.LongRef params, GroupJodiActivity activity) {
        // Ticks every 1000 ms; params.element is read only here, so later changes to the ref do
        // not alter this timer.
        super(params.element, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Example: 3725000 ms gives 3725 s, that is 1 h, 2 min and 5 s, shown as 01:02:05; hours
        // are not wrapped at 24.
        long totalSeconds = millisUntilFinished / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        activity.timerView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));

        TextView tvTimer = activity.timerView;
        // Less than five minutes left: show the timer in the error colour.
        if (totalSeconds < 300) {
            tvTimer.setTextColor(ContextCompat.getColor(activity, R.color.error));
        } else {
            tvTimer.setTextColor(0xFFFFEB3B);
        }
    }

    @Override
    public final void onFinish() {
        activity.timerView.setText("00:00:00");
        activity.timerView.setTextColor(ContextCompat.getColor(activity, R.color.error));
        Toast.makeText(activity, "Jodi betting is now closed!", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
