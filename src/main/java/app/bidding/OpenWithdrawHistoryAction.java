/*
 * A no-argument callback that has WalletActivity.startActivityFromWallet open
 * WithdrawHistoryActivity from the held wallet screen, then returns Unit as Function0 requires.
 */
package app.bidding;

import com.vellanix.ui.WalletActivity;
import com.vellanix.ui.WithdrawHistoryActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenWithdrawHistoryAction extends Lambda implements Function0 {
    public final WalletActivity activity;

    public OpenWithdrawHistoryAction(WalletActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        WalletActivity.startActivityFromWallet(activity, WithdrawHistoryActivity.class);
        return Unit.INSTANCE;
    }
}
