/*
 * Shows the owning input panel's icon as soon as an animator starts, keeping it visible until
 * AnimationEndListener hides it at the end.
 */
package app.ui.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationStartListener extends AnimatorListenerAdapter {
    public final InputPanel owner;

    public AnimationStartListener(InputPanel inputPanel) {
        this.owner = inputPanel;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.owner.iconContainer.setIconVisible(true);
    }
}
