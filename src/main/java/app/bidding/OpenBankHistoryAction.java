/*
 * No-argument Kotlin function object that opens BankChangeHistoryActivity through
 * WalletActivity.startActivityFromWallet with the held wallet activity, then returns Unit.
 */
package app.bidding;

import com.vellanix.ui.BankChangeHistoryActivity;
import com.vellanix.ui.WalletActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenBankHistoryAction extends Lambda implements Function0 {
    public final WalletActivity activity;

    public OpenBankHistoryAction(WalletActivity activity) { super(0); this.activity = activity; }

    @Override public final Object invoke() { WalletActivity.startActivityFromWallet(activity, BankChangeHistoryActivity.class); return Unit.INSTANCE; }
}
