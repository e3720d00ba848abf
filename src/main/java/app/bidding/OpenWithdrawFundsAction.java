/*
 * A zero-argument Kotlin action that opens WithdrawFundsActivity through WalletActivity's static
 * startActivityFromWallet helper. The wallet screen is the launching activity, and the action
 * returns Unit.
 */
package app.bidding;

import com.vellanix.ui.WalletActivity;
import com.vellanix.ui.WithdrawFundsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenWithdrawFundsAction extends Lambda implements Function0 {
    public final WalletActivity activity;

    public OpenWithdrawFundsAction(WalletActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        WalletActivity.startActivityFromWallet(activity, WithdrawFundsActivity.class);
        return Unit.INSTANCE;
    }
}
