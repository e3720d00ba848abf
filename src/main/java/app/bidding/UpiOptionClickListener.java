/*
 * Click handler for one payment-app card on the add-funds screen. It saves the card's code into
 * the activity, then walks every pair in upiViews, giving the clicked card a tinted background,
 * elevation, a wider stroke and a brief bounce. Every other card is reset to a white, flat look
 * with a one-dp stroke, so only one card looks selected at a time.
 */
package app.bidding;

import android.view.View;

import com.google.android.material.card.MaterialCardView;
import com.vellanix.ui.AddFundsActivity;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/**
 * Stores the picked code as selectedUpiApp and highlights its card, resetting every other card.
 */
public final class UpiOptionClickListener implements View.OnClickListener {

    public final AddFundsActivity activity;
    public final String code;
    /**
     * Each element is a Pair whose first value is a card view; the second value is not read here.
     */
    public final List upiViews;
    public final MaterialCardView cardView;

    public UpiOptionClickListener(AddFundsActivity addFundsActivity, String str, List list, MaterialCardView materialCardView) {
        activity = addFundsActivity;
        code = str;
        upiViews = list;
        cardView = materialCardView;
    }

    @Override
    public final void onClick(View view) {
        AddFundsActivity addFundsActivity = activity;
        Intrinsics.checkNotNullParameter(addFundsActivity, "this$0");
        String code = this.code;
        Intrinsics.checkNotNullParameter(code, "$code");
        Iterable iterable = upiViews;
        Intrinsics.checkNotNullParameter(iterable, "$upiViews");

        addFundsActivity.selectedUpiApp = code;
        MaterialCardView materialCardView = cardView;
        Intrinsics.checkNotNullExpressionValue(materialCardView, "viewRef");
        // Two dp converted to pixels and truncated: at density 2.75 this gives (int) 5.5 = 5 px,
        // while the one-dp stroke for the other cards gives 2 px.
        int density = (int) (2 * addFundsActivity.getResources().getDisplayMetrics().density);
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            Pair param = (Pair) it.next();
            MaterialCardView cardView2 = (MaterialCardView) param.getFirst();
            // Cards are matched by equality with the clicked card; each Pair holds the card view
            // as its first value.
            if (Intrinsics.areEqual(cardView2, materialCardView)) {
                cardView2.setCardBackgroundColor(-1838339);
                cardView2.setCardElevation(6.0f);
                cardView2.setStrokeWidth(density);
                cardView2.setStrokeColor(-15058064);
                // The selected card grows to 105% over 100 ms, then the end action returns it to
                // full size over another 100 ms.
                cardView2.animate().scaleX(1.05f).scaleY(1.05f).setDuration(100L).withEndAction(() -> cardView2.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100L).start()).start();
                continue;
            } else {
                cardView2.setCardBackgroundColor(-1); // White
                cardView2.setCardElevation(0.0f);
                // The density is read again for each unselected card, at one dp instead of two.
                cardView2.setStrokeWidth((int) (1 * addFundsActivity.getResources().getDisplayMetrics().density));
                cardView2.setStrokeColor(-3811093);
            }
        }
    }
}
