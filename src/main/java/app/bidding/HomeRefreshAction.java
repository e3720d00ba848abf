package app.bidding;

import com.vellanix.ui.HomeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Callback with no arguments that calls HomeActivity.decrementPending for the held activity and
 * returns Unit.
 */
public final class HomeRefreshAction extends Lambda implements Function0 {
    public final HomeActivity activity;

    public HomeRefreshAction(HomeActivity activity) { super(0); this.activity = activity; }

    @Override public final Object invoke() { HomeActivity.decrementPending(activity); return Unit.INSTANCE; }
}
