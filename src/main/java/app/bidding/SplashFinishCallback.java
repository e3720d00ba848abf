/*
 * Two-boolean callback that ends the splash only when both arguments are false. It then sets
 * animationDone and starts the exit animation; otherwise it returns Unit with no effect.
 */
package app.bidding;

import com.vellanix.ui.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class SplashFinishCallback extends Lambda implements Function2 {
    public final SplashActivity activity;

    public SplashFinishCallback(SplashActivity splashActivity) {
        super(2);
        this.activity = splashActivity;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        boolean firstValue = ((Boolean) first).booleanValue();
        // For example, (false, false) exits, while (true, false) or (false, true) do nothing.
        if (!((Boolean) second).booleanValue() && !firstValue) {
            SplashActivity splashActivity = this.activity;
            splashActivity.animationDone = true;
            splashActivity.startExitAnimation();
        }
        return Unit.INSTANCE;
    }
}
