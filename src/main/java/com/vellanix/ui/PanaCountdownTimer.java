/*
 * Drives the on-screen countdown for the active session, writing HH:MM:SS into the activity's
 * timer view each second and, at zero, moving from the open to the close session or closing the
 * screen.
 */
package com.vellanix.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.vellanix.R;

import java.util.Arrays;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PanaCountdownTimer extends CountDownTimer {
    private GroupPanaActivity activity;
    public PanaCountdownTimer(Ref.LongRef millisLeft, GroupPanaActivity activity) {
        // Ticks every 1000 ms across the length computed in startCountdown.
        super(millisLeft.element, 1000L);
        this.activity = activity;
    }

   public void onFinish() {
       activity.tvTimer.setText("00:00:00");
       activity.tvTimer.setTextColor(ContextCompat.getColor(activity, R.color.error));

       // Ending the open session restarts the countdown against closeTime if that session is still
       // active; otherwise the market is over and the screen closes.
       if (Intrinsics.areEqual(activity.sessionState, "open")){
           activity.openSessionActive = false;
           if (activity.closeSessionActive){
               activity.sessionState = "close";
               activity.updateSessionPill();
               activity.startCountdown();
               activity.showToast("Open session closed! Switched to Close session.");
           } else {
               String msg = "Market is now fully closed!";
               activity.showToast(msg);
               activity.finish();
           }
       } else {
           activity.closeSessionActive = false;
           String msg = "Close session closed! Market is now fully closed.";
           activity.showToast(msg);
           activity.finish();
       }
    }


    public void onTick(long millisUntilFinished) {
        // Example: 3,725,000 ms gives 3725 s, shown as 01:02:05; under 300 s the text switches to
        // the error color.
        long totalSeconds = millisUntilFinished / 1000;
        long h = totalSeconds / 3600;
        long m = (totalSeconds % 3600) / 60;
        long s = totalSeconds % 60;
        String timeText = String.format("%02d:%02d:%02d", Arrays.copyOf(new Object[]{h, m, s}, 3));
        activity.tvTimer.setText(timeText);
        if (totalSeconds < 300) {
            activity.tvTimer.setTextColor(ContextCompat.getColor(activity, R.color.error));
        } else {
            activity.tvTimer.setTextColor(0xFFFFEB3B);
        }

    }


}
