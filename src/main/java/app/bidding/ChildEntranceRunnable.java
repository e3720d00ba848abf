/*
 * Animates one child view into place with a fade, a 50-pixel upward slide and growth from 85%
 * scale over 450 ms. After the same delay it sets the view's alpha, translation and scale to their
 * final values.
 */
package app.bidding;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.vellanix.ui.GamePlayActivity;

public final class ChildEntranceRunnable implements Runnable {
    public final GamePlayActivity activity;
    public final View child;

    public ChildEntranceRunnable(GamePlayActivity gamePlayActivity, View view, int i) {
        this.activity = gamePlayActivity;
        this.child = view;
    }

    @Override
    public final void run() {
        View view = this.child;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f), ObjectAnimator.ofFloat(view, "translationY", 50.0f, 0.0f), ObjectAnimator.ofFloat(view, "scaleX", 0.85f, 1.0f), ObjectAnimator.ofFloat(view, "scaleY", 0.85f, 1.0f));
        animatorSet.setDuration(450L);
        // Tension 1.2 makes values run briefly past their targets before settling back.
        animatorSet.setInterpolator(new OvershootInterpolator(1.2f));
        animatorSet.start();
        // follow-up action once the entrance animation has finished
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Setting the end values directly leaves the view fully visible and in place even if
            // the animation did not finish. The delay equals the animation duration, so change
            // both together.
            view.setAlpha(1.0f);
            view.setTranslationY(0.0f);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        }, 450L);
    }
}
