package app.bidding;

import com.vellanix.ui.AddFundsHistoryActivity;
import com.vellanix.ui.WalletActivity;

import core.KotlinUnit;
import functions.Function0;
import runtime.LambdaBase;

public final class OpenAddFundsHistoryAction extends LambdaBase implements Function0 {
    public final WalletActivity activity;

    public OpenAddFundsHistoryAction(WalletActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        WalletActivity.startActivityFromWallet(activity, AddFundsHistoryActivity.class);
        return KotlinUnit.INSTANCE;
    }
}
