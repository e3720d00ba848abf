/*
 * Countdown for the jodi bulk screen. Once per second it writes the remaining time into the
 * activity's tvTimer as HH:MM:SS, then sets the text colour by whether less than five minutes
 * remain. The start length is read from the Ref.LongRef once, at construction, so changing that
 * ref later does not change a running timer. On finish it shows zero, shows a closing toast and
 * finishes the activity. tvTimer must be set before the first tick, or the uninitialized-property
 * exception is thrown.
 */
package app.bidding;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.vellanix.ui.JodiBulkActivity;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class JodiBulkCountdownTimer extends CountDownTimer {
    public final JodiBulkActivity activity;

    public JodiBulkCountdownTimer(Ref.LongRef remaining, JodiBulkActivity activity) {
        // The 1000 ms interval gives one onTick call per second.
        super(remaining.element, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Example: 3725000 ms gives 3725 s, which is 1 hour, a remainder of 125 s, 2 minutes and 5
        // seconds, shown as 01:02:05. Hours are not wrapped at 24, so 90000 s shows 25:00:00.
        long totalSeconds = millisUntilFinished / 1000;
        long secondsPerHour = 3600;
        long hours = totalSeconds / secondsPerHour;
        long hourRemainder = totalSeconds % secondsPerHour;
        long secondsPerMinute = 60;
        long minutes = hourRemainder / secondsPerMinute;
        // Seconds come straight from the total; this equals hourRemainder % 60 because 3600 is a
        // multiple of 60.
        long seconds = totalSeconds % secondsPerMinute;
        JodiBulkActivity activity = this.activity;
        TextView tvTimer = activity.tvTimer;
        if (tvTimer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
            throw null;
        }
        String formatted = String.format("%02d:%02d:%02d",
                Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}, 3));
        Intrinsics.checkNotNullExpressionValue(formatted, "format(format, *args)");
        tvTimer.setText(formatted);
        TextView colorTarget;
        int color;
        // Last five minutes are shown in the warning colour.
        if (totalSeconds < 300L) {
            colorTarget = activity.tvTimer;
            if (colorTarget == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
                throw null;
            }
            // A value of 299 s takes this branch, while exactly 300 s takes the other colour.
            color = -769226;
        } else {
            colorTarget = activity.tvTimer;
            if (colorTarget == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
                throw null;
            }
            color = -5317;
        }
        colorTarget.setTextColor(color);
    }

    @Override
    public final void onFinish() {
        JodiBulkActivity activity = this.activity;
        TextView tvTimer = activity.tvTimer;
        if (tvTimer != null) {
            tvTimer.setText("00:00:00");
            tvTimer = activity.tvTimer;
            if (tvTimer != null) {
                tvTimer.setTextColor(-769226);
                // The toast text depends on the activity's isGaliDisawar flag. The activity is
                // then finished, so the screen closes once time has run out.
                activity.showToast(activity.isGaliDisawar ? "Market closed! Gali Disawar jodi betting has ended." : "Jodi betting is now closed!");
                activity.finish();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
        throw null;
    }
}
