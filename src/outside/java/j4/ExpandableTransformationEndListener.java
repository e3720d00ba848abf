/*
 * Animator listener that sets field c of the given ExpandableTransformationBehavior to null when
 * its animation ends.
 */
package j4;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.transformation.ExpandableTransformationBehavior;

public final class ExpandableTransformationEndListener extends AnimatorListenerAdapter {

    public final ExpandableTransformationBehavior a;

    public ExpandableTransformationEndListener(ExpandableTransformationBehavior behavior) {
        this.a = behavior;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // onAnimationEnd also fires after a cancel, so c is cleared whether the animation
        // completes or is cancelled.
        a.c = null;
    }
}
