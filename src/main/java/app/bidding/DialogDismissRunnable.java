/*
 * Runnable bound to a dialog whose behaviour is chosen by mode. Mode 0 dismisses the dialog. Any
 * other mode animates the window's decor view back to scale 1 on both axes over 100 ms. If the
 * dialog has no window, the animation branch does nothing.
 */
package app.bidding;

import android.app.Dialog;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;

import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissRunnable implements Runnable {
    public final int mode;
    public final Dialog dialog;

    public DialogDismissRunnable(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Dialog dialog = this.dialog;
        // Only 0 is tested explicitly; every other value, for example 1, takes the animation
        // branch.
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.dismiss();
                return;
            default:
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Window window = dialog.getWindow();
                View decorView;
                if (window != null) {
                    decorView = window.getDecorView();
                } else {
                    decorView = null;
                }
                View view = null;
                if (decorView instanceof View) {
                    view = decorView;
                }
                // Scale the dialog back to its normal size.
                ViewPropertyAnimator animator;
                // Each link of the animator chain is null-checked, so a missing decor view or a
                // null result at any step skips start() with no error.
                if (!(view == null || (animator = view.animate()) == null || (animator = animator.scaleX(1.0f)) == null || (animator = animator.scaleY(1.0f)) == null || (animator = animator.setDuration(100L)) == null)) {
                    animator.start();
                    return;
                }
                return;
        }
    }
}
