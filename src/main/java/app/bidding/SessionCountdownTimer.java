/*
 * Countdown for the Full Sangam screen's open session. Every second, onTick writes the remaining
 * time as hours, minutes and seconds into the activity's timer text and picks its colour. onFinish
 * shows zeros, warns with a long toast and finishes the activity. Both callbacks throw if the
 * timer text view was never set.
 */
package app.bidding;

import android.os.CountDownTimer;
import android.widget.TextView;
import android.widget.Toast;

import com.vellanix.ui.FullSangamActivity;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class SessionCountdownTimer extends CountDownTimer {

    public final FullSangamActivity activity;

    public SessionCountdownTimer(long millisInFuture, FullSangamActivity fullSangamActivity) {
        // Ticks arrive about once every 1000 ms until millisInFuture runs out.
        super(millisInFuture, 1000L);
        this.activity = fullSangamActivity;
    }

    @Override
    public void onFinish() {
        FullSangamActivity fullSangamActivity = this.activity;
        TextView timerText = fullSangamActivity.tvTimer;
        if (timerText != null) {
            timerText.setText("00:00:00");
            TextView timerTextForColor = fullSangamActivity.tvTimer;
            if (timerTextForColor != null) {
                // This is the same colour as the final-five-minutes state in onTick.
                timerTextForColor.setTextColor(-769226);
                Toast.makeText(fullSangamActivity, "Open session closed! Full Sangam is no longer available.", 1).show();
                fullSangamActivity.finish();
                return;
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
        throw null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long millisPerHour = 3600000;
        // For example, 3,725,000 ms gives 1 hour and a 125,000 ms remainder, which is 2 minutes.
        // (3,725,000 mod 60,000) / 1000 gives 5 seconds, so the display reads 01:02:05. Hours are
        // not wrapped at 24, so 100 hours prints as 100.
        long hours = millisUntilFinished / millisPerHour;
        long remainder = millisUntilFinished % millisPerHour;
        long millisPerMinute = 60000;
        long minutes = remainder / millisPerMinute;
        long seconds = (millisUntilFinished % millisPerMinute) / 1000;
        FullSangamActivity fullSangamActivity = this.activity;
        TextView timerText = fullSangamActivity.tvTimer;
        if (timerText != null) {
            String formattedTime = String.format("%02d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}, 3));
            Intrinsics.checkNotNullExpressionValue(formattedTime, "format(format, *args)");
            timerText.setText(formattedTime);
            TextView timerTextForColor = fullSangamActivity.tvTimer;
            if (timerTextForColor != null) {
                // Red during the last five minutes, amber before that
                timerTextForColor.setTextColor(millisUntilFinished < 300000 ? -769226 : -5317);
                return;
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
        throw null;
    }
}
