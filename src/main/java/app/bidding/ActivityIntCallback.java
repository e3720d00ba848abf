/*
 * Adapts a one-argument Kotlin function so an integer menu item id is passed to the activity's
 * navigateToMenuItem, always answering true.
 */
package app.bidding;

import com.vellanix.ui.BasePageActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ActivityIntCallback extends Lambda implements Function1 {
    public final BasePageActivity activity;

    public ActivityIntCallback(BasePageActivity basePageActivity) {
        super(1);
        this.activity = basePageActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Number, or the cast throws ClassCastException.
        int itemId = ((Number) obj).intValue();
        activity.navigateToMenuItem(itemId);
        return Boolean.TRUE;
    }
}
