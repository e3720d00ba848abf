package app.bidding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.widget.ImageView;

import com.vellanix.ui.HomeActivity;

import runnables.DelayedStarlineRunnable;
import runtime.Checks;

/**
 * Listener for the end of a home-screen animation. It schedules a DelayedStarlineRunnable with the
 * activity, the constant 5 and the same AnimatorSet.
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
        Checks.checkNotNullParameter(animation, "animation");
        DelayedStarlineRunnable runnable = new DelayedStarlineRunnable(this.activity, 5, animatorSet);
        // The runnable runs on the image view's handler after a fixed 2500 ms pause, not right
        // away.
        this.imageView.postDelayed(runnable, 2500L);
    }
}
