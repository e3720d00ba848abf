/*
 * Selects one payment option card on the withdraw screen. On click it passes its own card, the
 * list of every option card and the fixed method key "paytm" to the activity's
 * selectPaymentOption. The full list goes along with the chosen card, so one call receives all the
 * option cards at once.
 */
package app.bidding;

import android.view.View;

import com.google.android.material.card.MaterialCardView;
import com.vellanix.ui.WithdrawFundsActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PaytmOptionClickListener implements View.OnClickListener {
    public final WithdrawFundsActivity activity;
    public final MaterialCardView optionPaytm;
    public final List allCards;

    public PaytmOptionClickListener(WithdrawFundsActivity withdrawFundsActivity, MaterialCardView materialCardView, List list) {
        this.activity = withdrawFundsActivity;
        this.optionPaytm = materialCardView;
        this.allCards = list;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        WithdrawFundsActivity withdrawFundsActivity = this.activity;
        MaterialCardView optionPaytm = this.optionPaytm;
        // If the card is null, this throws a named exception before selectPaymentOption is
        // reached.
        Intrinsics.checkNotNullExpressionValue(optionPaytm, "optionPaytm");
        withdrawFundsActivity.selectPaymentOption(optionPaytm, this.allCards, "paytm");
    }
}
