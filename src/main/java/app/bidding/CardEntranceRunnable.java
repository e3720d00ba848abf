/*
 * Plays a card's entrance: it fades in, rises from 60 pixels below, slides in from a caller-chosen
 * horizontal offset and grows from 88% to full size. All of this happens at once over 420 ms.
 */
package app.bidding;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.OvershootInterpolator;

import com.google.android.material.card.MaterialCardView;

public final class CardEntranceRunnable implements Runnable {
    public final MaterialCardView card;
    /**
     * Starting horizontal shift in pixels; negative starts left of the resting place, positive
     * right, zero gives no sideways motion.
     */
    public final float offsetX;

    public CardEntranceRunnable(MaterialCardView materialCardView, float f) {
        this.card = materialCardView;
        this.offsetX = f;
    }

    @Override
    public final void run() {
        MaterialCardView materialCardView = this.card;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(materialCardView, "alpha", 0.0f, 1.0f), ObjectAnimator.ofFloat(materialCardView, "translationY", 60.0f, 0.0f), ObjectAnimator.ofFloat(materialCardView, "translationX", this.offsetX, 0.0f), ObjectAnimator.ofFloat(materialCardView, "scaleX", 0.88f, 1.0f), ObjectAnimator.ofFloat(materialCardView, "scaleY", 0.88f, 1.0f));
        animatorSet.setDuration(420L);
        // The overshoot lets scale and position pass briefly beyond their end values before
        // settling.
        animatorSet.setInterpolator(new OvershootInterpolator(1.0f));
        animatorSet.start();
    }
}
