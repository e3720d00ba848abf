/*
 * Each time an animation ends, this posts a start of the held AnimatorSet to the ImageView's queue
 * 2500 ms later. The Runnable captures the set, not the animation passed in. If the listener is
 * attached to that same set, every run ends by scheduling the next one, so the loop has no stop of
 * its own.
 */
package app.bidding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.widget.ImageView;

import com.vellanix.ui.HomeActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Listener for the end of a home-screen animation. It schedules a restart of the same AnimatorSet.
 */
public final class HomeAnimatorEndListener extends AnimatorListenerAdapter {
    public static final int initialValue = 0;
    public final ImageView imageView;
    public final HomeActivity activity;
    public final AnimatorSet animatorSet;

    public HomeAnimatorEndListener(ImageView view, HomeActivity activity, AnimatorSet set) {
        super();
        this.imageView = view;
        this.activity = activity;
        this.animatorSet = set;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        Runnable runnable = () -> animatorSet.start();
        this.imageView.postDelayed(runnable, 2500L);
    }
}
