/*
 * Splash-screen step posted with a mode. Mode 0 plays the logo entrance on the logo container: a
 * Y-axis turn from 90 degrees, a scale up from 30% with a slight overshoot, and a fade-in, all
 * started together. Any other mode marks the update check as done and hands over to the activity's
 * exit animation.
 */
package app.bidding;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.vellanix.ui.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SplashAnimationRunner implements Runnable {

    public final int mode;
    public final SplashActivity activity;

    public SplashAnimationRunner(SplashActivity splashActivity, int mode) {
        this.mode = mode;
        this.activity = splashActivity;
    }

    @Override
    public void run() {
        final SplashActivity splashActivity = this.activity;
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                FrameLayout container = splashActivity.logoContainer;
                // Each read of logoContainer is checked, and all of them come before set.start, so
                // an unset container throws before anything animates.
                if (container == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("logoContainer");
                    throw null;
                }
                // At 90 degrees the container is edge-on, so it appears to swing into view as the
                // angle eases to 0.
                ObjectAnimator rotateY = ObjectAnimator.ofFloat(container, View.ROTATION_Y, 90.0f, 0.0f);
                rotateY.setDuration(700L);
                rotateY.setInterpolator(new DecelerateInterpolator(1.5f));
                FrameLayout container2 = splashActivity.logoContainer;
                if (container2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("logoContainer");
                    throw null;
                }
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(container2, View.SCALE_X, 0.3f, 1.0f);
                scaleX.setDuration(700L);
                // The overshoot interpolator takes the scale briefly past 1.0 before it settles at
                // full size.
                scaleX.setInterpolator(new OvershootInterpolator(1.2f));
                FrameLayout container3 = splashActivity.logoContainer;
                if (container3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("logoContainer");
                    throw null;
                }
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(container3, View.SCALE_Y, 0.3f, 1.0f);
                scaleY.setDuration(700L);
                scaleY.setInterpolator(new OvershootInterpolator(1.2f));
                FrameLayout container4 = splashActivity.logoContainer;
                if (container4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("logoContainer");
                    throw null;
                }
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(container4, View.ALPHA, 0.0f, 1.0f);
                // The 400 ms fade finishes while the 700 ms turn and scale are still running, so
                // the whole set lasts 700 ms.
                fadeIn.setDuration(400L);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(rotateY, scaleX, scaleY, fadeIn);
                set.start();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                // Any mode other than 0 lands here. The flag is set before startExitAnimation is
                // called.
                splashActivity.updateChecked = true;
                splashActivity.startExitAnimation();
                return;
            }
        }
    }


}
