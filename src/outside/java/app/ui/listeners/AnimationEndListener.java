/*
 * Hides the owning input panel's icon once an animator finishes, undoing what
 * AnimationStartListener shows when the animation begins.
 */
package app.ui.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final InputPanel owner;

    public AnimationEndListener(InputPanel inputPanel) {
        this.owner = inputPanel;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.owner.iconContainer.setIconVisible(false);
    }
}
