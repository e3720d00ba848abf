/*
 * No-argument callback that marks the splash animation done and starts the exit animation. The
 * flag is set first, so code reading animationDone during the exit sees it true.
 */
package app.bidding;

import com.vellanix.ui.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SplashFinishAction extends Lambda implements Function0 {
    public final SplashActivity activity;

    public SplashFinishAction(SplashActivity splashActivity) {
        super(0);
        this.activity = splashActivity;
    }

    @Override
    public final Object invoke() {
        SplashActivity splashActivity = this.activity;
        splashActivity.animationDone = true;
        splashActivity.startExitAnimation();
        return Unit.INSTANCE;
    }
}
