/*
 * A zero-argument Kotlin action that opens AddFundsHistoryActivity through WalletActivity's static
 * startActivityFromWallet helper. The wallet screen is the launching activity, and the action
 * returns Unit.
 */
package app.bidding;

import com.vellanix.ui.AddFundsHistoryActivity;
import com.vellanix.ui.WalletActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenAddFundsHistoryAction extends Lambda implements Function0 {
    public final WalletActivity activity;

    public OpenAddFundsHistoryAction(WalletActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        WalletActivity.startActivityFromWallet(activity, AddFundsHistoryActivity.class);
        return Unit.INSTANCE;
    }
}
