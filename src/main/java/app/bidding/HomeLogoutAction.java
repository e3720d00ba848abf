package app.bidding;

import com.vellanix.ui.HomeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A no-argument callback. It calls HomeActivity.decrementPending on the held activity and returns
 * Unit.
 */
public final class HomeLogoutAction extends Lambda implements Function0 {
    public final HomeActivity activity;

    public HomeLogoutAction(HomeActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        HomeActivity.decrementPending(activity);
        return Unit.INSTANCE;
    }
}
