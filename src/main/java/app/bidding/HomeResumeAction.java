package app.bidding;

import com.vellanix.ui.HomeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Same body as HomeRefreshAction: it calls HomeActivity.decrementPending for the held activity.
 */
public final class HomeResumeAction extends Lambda implements Function0 {
    public final HomeActivity activity;

    public HomeResumeAction(HomeActivity activity) { super(0); this.activity = activity; }

    @Override public final Object invoke() { HomeActivity.decrementPending(activity); return Unit.INSTANCE; }
}
