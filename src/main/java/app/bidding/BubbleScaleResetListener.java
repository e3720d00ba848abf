/*
 * Finishes the bubble bar's icon animation. On a normal end it commits the target position to
 * posX/posY and resets the icon scale to 1. On cancel it records wherever the icon actually
 * stopped. Both paths clear currentAnimator, so the bar no longer holds an animator that has
 * stopped.
 */
package app.bidding;

import android.animation.Animator;

import com.vellanix.ui.BubbleBottomBar;

import kotlin.jvm.internal.Intrinsics;

public final class BubbleScaleResetListener extends android.animation.AnimatorListenerAdapter {
    public final float targetX;

    public final float targetY;

    public final BubbleBottomBar bar;

    public BubbleScaleResetListener(BubbleBottomBar bar, float targetX, float targetY) {
        super();
        this.bar = bar;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public final void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        final BubbleBottomBar bar = this.bar;
        // The stored target is written rather than read back from the view, so posX/posY equal the
        // destination exactly.
        bar.posX = targetX;
        bar.posY = targetY;
        bar.iconView.setScaleX(1f);
        bar.iconView.setScaleY(1f);
        bar.currentAnimator = null;
    }

    public final void onAnimationCancel(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        final BubbleBottomBar bar = this.bar;
        // A cancelled icon may sit mid-flight, so its current view coordinates become the new
        // position; its scale is left as it is.
        bar.posX = bar.iconView.getX();
        bar.posY = bar.iconView.getY();
        bar.currentAnimator = null;
    }
}
