package app.bidding;

import com.vellanix.ui.AddFundsActivity;
import com.vellanix.ui.WalletActivity;

import core.KotlinUnit;
import functions.Function0;
import runtime.LambdaBase;

/**
 * A no-argument action that opens the add-funds screen through the wallet's shared launcher and
 * returns Unit.
 */
public final class OpenAddFundsAction extends LambdaBase implements Function0 {
    public final WalletActivity activity;

    public OpenAddFundsAction(WalletActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        WalletActivity.startActivityFromWallet(activity, AddFundsActivity.class);
        return KotlinUnit.INSTANCE;
    }
}
