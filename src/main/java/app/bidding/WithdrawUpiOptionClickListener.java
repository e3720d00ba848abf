package app.bidding;

import android.view.View;

import com.google.android.material.card.MaterialCardView;
import com.vellanix.ui.WithdrawFundsActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Selects the UPI option card on the withdraw screen. On click it passes its own card, the list of
 * every option card and the fixed method key "upi" to the activity's selectPaymentOption, so the
 * chosen card and all the others arrive in one call.
 */
public final class WithdrawUpiOptionClickListener implements View.OnClickListener {
    public final WithdrawFundsActivity activity;
    public final MaterialCardView optionUpi;
    public final List allCards;

    public WithdrawUpiOptionClickListener(WithdrawFundsActivity withdrawFundsActivity, MaterialCardView materialCardView, List list) {
        this.activity = withdrawFundsActivity;
        this.optionUpi = materialCardView;
        this.allCards = list;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        WithdrawFundsActivity withdrawFundsActivity = this.activity;
        MaterialCardView optionUpi = this.optionUpi;
        // If the card is null, this throws a named exception before selectPaymentOption runs.
        Intrinsics.checkNotNullExpressionValue(optionUpi, "optionUpi");
        withdrawFundsActivity.selectPaymentOption(optionUpi, this.allCards, "upi");
    }
}
