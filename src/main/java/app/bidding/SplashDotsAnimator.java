/*
 * Drives the splash loading indicator in two phases selected by option. With option 0 it fades in
 * the version label and the dots container over 400 ms. The container's end action then runs a new
 * instance with option 1. That phase gives each of the three dots an endlessly repeating pulse of
 * alpha and scale, and stores every set in the activity's dotAnimators list.
 */
package app.bidding;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.vellanix.ui.SplashActivity;

import java.util.Arrays;
import java.util.Iterator;

public final class SplashDotsAnimator implements Runnable {
    public final int option;
    public final SplashActivity activity;

    public SplashDotsAnimator(SplashActivity splashActivity, int i) {
        this.option = i;
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        if (this.option != 0) {
            // pulse the three dots endlessly, each one starting a little later
            View[] views = new View[]{activity.dot1, activity.dot2, activity.dot3};
            Iterator<View> iterator = Arrays.asList(views).iterator();
            int index = 0;
            while (iterator.hasNext()) {
                View dot = iterator.next();
                int nextIndex = index + 1;
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(dot, View.ALPHA, 0.3f, 1.0f);
                alphaAnimator.setDuration(400L);
                // Each dot keeps pulsing until the splash's onDestroy cancels its set.
                alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
                // REVERSE plays every other cycle backwards, so alpha goes 0.3 to 1 and back to
                // 0.3 instead of jumping.
                alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
                // Staggers the dots: dot1 starts at once, dot2 after 250 ms, dot3 after 500 ms, so
                // the pulse ripples through them in order.
                long delay = index * 250L;
                alphaAnimator.setStartDelay(delay);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(dot, View.SCALE_X, 1.0f, 1.5f);
                scaleXAnimator.setDuration(400L);
                scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
                scaleXAnimator.setStartDelay(delay);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(dot, View.SCALE_Y, 1.0f, 1.5f);
                scaleYAnimator.setDuration(400L);
                scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
                scaleYAnimator.setStartDelay(delay);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
                set.start();
                // Keeping each set reference is what lets these infinite animations be stopped
                // later.
                activity.dotAnimators.add(set);
                index = nextIndex;
            }
            return;
        }
        SplashActivity splashActivity = this.activity;
        View view = splashActivity.tvVersion;
        view.animate().alpha(1.0f).setDuration(400L).start();
        View view2 = splashActivity.dotsContainer;
        // once the dots are visible, start their pulsing
        view2.animate().alpha(1.0f).setDuration(400L).withEndAction(new SplashDotsAnimator(splashActivity, 1)).start();
    }
}
