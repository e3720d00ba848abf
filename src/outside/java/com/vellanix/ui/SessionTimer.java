package com.vellanix.ui;

import android.os.CountDownTimer;

import kotlin.jvm.internal.Ref;

/**
 * Per-second countdown shown as HH:MM:SS.
 */
public final class SessionTimer extends CountDownTimer {

    public final SingleDigitActivity activity;

    public SessionTimer(Ref.LongRef ref, SingleDigitActivity activity) {
        // The duration is read from ref once; changing ref later has no effect on this timer.
        super(ref.element, 1000);
        this.activity = activity;
    }

    public void onTick(long millisUntilFinished) {
        // For example, 3725000 ms gives 3725 s, shown as 01:02:05.
        long seconds = millisUntilFinished / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        String timeStr = String.format(
            "%02d:%02d:%02d",
            new Object[]{ hours, minutes, secs }
        );
        activity.tvTimer.setText(timeStr);
    }

    /**
     * When Open ends, the screen switches to Close and restarts the countdown if Close is still
     * available; otherwise it closes. When Close ends, the screen always closes.
     */
    public void onFinish() {
        activity.tvTimer.setText("00:00:00");
        if ("Open".equals(activity.sessionStatus)) {
            activity.openAvailable = false;
            if (activity.closeAvailable) {
                activity.sessionStatus = "Close";
                activity.updateSessionPill();
                activity.startCountdown();
                activity.showToast("Open session closed! Switched to Close session.");
            } else {
                activity.showToast("Market is now fully closed!");
                activity.finish();
            }
        } else {
            activity.closeAvailable = false;
            activity.showToast("Close session closed! Market is now fully closed.");
            activity.finish();
        }
    }
}
