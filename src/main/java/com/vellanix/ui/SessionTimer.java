/*
 * Counts down a session time in one-second ticks and shows the time left as HH:MM:SS on one of two
 * screens, picked by the constructor that was called. Each callback first checks owner: when it is
 * set, the bulk screen's timerView, session and session flags are used; otherwise activity's
 * tvTimer and session fields are used. When the count ends after an Open session and the Close
 * session is still available, the timer writes "Close" into the screen, refreshes its pill and
 * calls the screen's startCountdown to count toward the close time. In every other case it shows a
 * toast and finishes the screen.
 */
package com.vellanix.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Arrays;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

/**
 * Per-second countdown shown as HH:MM:SS.
 * Counts down the given time in one-second ticks. When it ends it moves the owner to the Close
 * session or finishes it.
 */
public final class SessionTimer extends CountDownTimer {

    /**
     * Each constructor sets one of these two fields and leaves the other null, so the owner null
     * check in onTick and onFinish decides which screen is driven.
     */
    public final SingleDigitActivity activity;
    public final SinglePanaBulkActivity owner;

    /**
     * ref.element is the total length in milliseconds and is read once here; the Ref itself is not
     * kept, so later changes to it do not affect this timer.
     */
    public SessionTimer(Ref.LongRef ref, SingleDigitActivity activity) {
        super(ref.element, 1000);
        this.activity = activity;
        this.owner = null;
    }

    public SessionTimer(Ref.LongRef ref, SinglePanaBulkActivity singlePanaBulkActivity) {
        super(ref.element, 1000L);
        this.owner = singlePanaBulkActivity;
        this.activity = null;
    }

    public void onTick(long millisUntilFinished) {
        if (owner != null) { onTickBulk(millisUntilFinished); return; }
        // Integer division drops the remainder. For example, 3,725,400 ms gives 3725 s, which is 1
        // h, then 125 % 3600 / 60 = 2 min, then 5 s, shown as 01:02:05.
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

    public void onFinish() {
        if (owner != null) { onFinishBulk(); return; }
        // Any status other than "Open" is treated as the end of the Close session, which finishes
        // the screen.
        activity.tvTimer.setText("00:00:00");
        if ("Open".equals(activity.sessionStatus)) {
            activity.openAvailable = false;
            // Open has just ended. If the Close session is still available, the screen stays up
            // and startCountdown restarts the timer toward closeTime.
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

    /**
     * Runs the same session hand-off as onFinish for the bulk screen, and also sets the timer text
     * to the colour used for the final minutes.
     */
    private void onFinishBulk() {
        SinglePanaBulkActivity singlePanaBulkActivity = this.owner;
        TextView textView = singlePanaBulkActivity.timerView;
        String str;
        if (textView == null) {
            // Throws if timerView has not yet been assigned on the owner, rather than skipping the
            // update.
            Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
            throw null;
        }
        textView.setText("00:00:00");
        TextView textView2 = singlePanaBulkActivity.timerView;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
            throw null;
        }
        textView2.setTextColor(-769226);
        if (Intrinsics.areEqual(singlePanaBulkActivity.session, "Open")) {
            singlePanaBulkActivity.openSessionActive = false;
            if (singlePanaBulkActivity.closeSessionActive) {
                // Open session ended: move on to the Close session and keep the screen
                singlePanaBulkActivity.session = "Close";
                singlePanaBulkActivity.updateSessionPill();
                singlePanaBulkActivity.startCountdown();
                str = "Open session closed! Switched to Close session.";
                singlePanaBulkActivity.showToast(str);
                return;
            } else {
                // Leads to the shared toast and finish after the if-chain.
                str = "Market is now fully closed!";
            }
        } else {
            str = "Close session closed! Market is now fully closed.";
            singlePanaBulkActivity.closeSessionActive = false;
        }
        // Reached only in the two fully-closed cases, because the Close-switch branch has already
        // returned.
        singlePanaBulkActivity.showToast(str);
        singlePanaBulkActivity.finish();
    }

    private void onTickBulk(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        SinglePanaBulkActivity singlePanaBulkActivity = this.owner;
        TextView textView = singlePanaBulkActivity.timerView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
            throw null;
        }
        // Arrays.copyOf passes a three-element copy as the varargs, so the text matches onTick's
        // HH:MM:SS output.
        String str = String.format("%02d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(secs)}, 3));
        Intrinsics.checkNotNullExpressionValue(str, "format(format, *args)");
        textView.setText(str);
        // Under 300 seconds, the last five minutes, the text takes the warning colour, and
        // otherwise the normal one. Because the colour is set again on every tick, a restarted
        // Close countdown that begins above five minutes goes back to the normal colour.
        if (seconds < 300) {
            TextView textView2 = singlePanaBulkActivity.timerView;
            if (textView2 != null) {
                textView2.setTextColor(-769226);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
                throw null;
            }
        }
        TextView textView3 = singlePanaBulkActivity.timerView;
        if (textView3 != null) {
            textView3.setTextColor(-5317);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvTimer");
            throw null;
        }
    }
}
