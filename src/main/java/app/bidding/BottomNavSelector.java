/*
 * Maps a bottom-navigation item id to an action on the add-funds screen and returns a boxed
 * Boolean saying whether the tap was handled. Chat hands off to the activity's own WhatsApp
 * handler. Home, passbook and winning start the matching activity and finish the current one, so
 * it does not stay on the back stack.
 */
package app.bidding;

import android.content.Intent;

import com.vellanix.ui.AddFundsActivity;
import com.vellanix.ui.HomeActivity;
import com.vellanix.ui.PassbookActivity;
import com.vellanix.ui.WinningActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BottomNavSelector extends Lambda implements Function1 {
    public final AddFundsActivity activity;

    public BottomNavSelector(AddFundsActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object o) {
        // The id arrives boxed as a Number because Function1 takes an Object argument.
        int id = ((Number) o).intValue();
        switch (id) {
            case com.vellanix.R.id.bottom_chat:
                AddFundsActivity.handleWhatsAppTap(this.activity);
                return Boolean.valueOf(true);
            case com.vellanix.R.id.bottom_home:
                this.activity.startActivity(new Intent(this.activity, HomeActivity.class));
                this.activity.finish();
                return Boolean.valueOf(true);
            case com.vellanix.R.id.bottom_passbook:
                this.activity.startActivity(new Intent(this.activity, PassbookActivity.class));
                this.activity.finish();
                return Boolean.valueOf(true);
            // Wallet reports the tap as handled but neither starts an activity nor finishes this
            // one.
            case com.vellanix.R.id.bottom_wallet:
                return Boolean.valueOf(true);
            case com.vellanix.R.id.bottom_winning:
                this.activity.startActivity(new Intent(this.activity, WinningActivity.class));
                this.activity.finish();
                return Boolean.valueOf(true);
            // Ids not listed above return false, reporting the selection as not handled.
            default:
                return Boolean.valueOf(false);
        }
    }
}
