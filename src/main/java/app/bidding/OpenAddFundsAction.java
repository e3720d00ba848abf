/*
 * A zero-argument Kotlin action that opens AddFundsActivity through WalletActivity's static
 * startActivityFromWallet helper. The wallet screen is the launching activity, and the action
 * returns Unit.
 */
package app.bidding;

import com.vellanix.ui.AddFundsActivity;
import com.vellanix.ui.WalletActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenAddFundsAction extends Lambda implements Function0 {
    public final WalletActivity activity;

    public OpenAddFundsAction(WalletActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        WalletActivity.startActivityFromWallet(activity, AddFundsActivity.class);
        return Unit.INSTANCE;
    }
}
