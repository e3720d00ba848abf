/*
 * Converts a dp amount to whole pixels using the withdraw screen's display density. The input is
 * cut to an int first and the result is truncated, so 3 dp at density 1.5 gives 4.5 and then 4 px.
 */
package app.bidding;

import android.util.TypedValue;

import com.vellanix.ui.WithdrawFundsActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DpConverter extends Lambda implements Function1 {

    public final WithdrawFundsActivity activity;

    public DpConverter(WithdrawFundsActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj) {
        return Integer.valueOf((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, ((Number) obj).intValue(), 
                activity.getResources().getDisplayMetrics()));
    }
}
