/*
 * A countdown that writes the remaining time into the activity's tvTimer as HH:MM:SS once per
 * second. When it ends, it shows "00:00:00", shows a closing message chosen by isGaliDisawar, and
 * finishes the activity.
 */
package app.bidding;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.vellanix.ui.JodiActivity;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class JodiCountdownTimer extends CountDownTimer {

    public final JodiActivity activity;

    /**
     * Counts down timing.element milliseconds with a tick every 1000 ms.
     */
    public JodiCountdownTimer(Ref.LongRef timing, JodiActivity activity) {
        super(timing.element, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        JodiActivity jodiActivity = activity;
        TextView textView = jodiActivity.tvTimer;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
            throw null;
        }
        textView.setText("00:00:00");
        // The message depends only on isGaliDisawar; either way the activity is finished right
        // after.
        jodiActivity.showToast(jodiActivity.isGaliDisawar ? "Market closed! Gali Disawar jodi betting has ended." : "Open session closed! Jodi betting is no longer available.");
        jodiActivity.finish();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Worked example: 3,725,400 ms gives 3725 s, which is 1 h, 2 min and 5 s, shown as
        // "01:02:05". Division truncates, so 1,999 ms shows "00:00:01". Hours are not wrapped at
        // 24, so 90,000 s shows "25:00:00".
        long j2 = millisUntilFinished / 1000;
        long j3 = j2 / 3600;
        long j4 = (j2 % 3600) / 60;
        long j5 = j2 % 60;
        TextView textView = activity.tvTimer;
        if (textView != null) {
            String format = String.format("%02d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(j3), Long.valueOf(j4), Long.valueOf(j5)}, 3));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            textView.setText(format);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
            throw null;
        }
    }
}
