/*
 * A no-argument callback that has WalletActivity.startActivityFromWallet open BankDetailsActivity
 * from the held wallet screen, then returns Unit as Function0 requires.
 */
package app.bidding;

import com.vellanix.ui.BankDetailsActivity;
import com.vellanix.ui.WalletActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenBankDetailsAction extends Lambda implements Function0 {
    public final WalletActivity activity;

    public OpenBankDetailsAction(WalletActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        WalletActivity.startActivityFromWallet(activity, BankDetailsActivity.class);
        return Unit.INSTANCE;
    }
}
