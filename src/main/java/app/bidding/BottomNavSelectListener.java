/*
 * Turns a bottom-navigation item id into a screen change on HomeActivity. The chat item calls the
 * activity's contact method. The passbook, wallet and winning items each open their activity
 * through openActivity. Any other id does nothing. It is used as a one-argument Kotlin function,
 * so the caller passes the id boxed as a Number.
 */
package app.bidding;

import com.vellanix.R;
import com.vellanix.ui.HomeActivity;
import com.vellanix.ui.PassbookActivity;
import com.vellanix.ui.WalletActivity;
import com.vellanix.ui.WinningActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BottomNavSelectListener extends Lambda implements Function1 {
    public final HomeActivity activity;

    public BottomNavSelectListener(HomeActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object itemObj) {
        // Unboxing through Number accepts any boxed numeric type; a null or non-numeric argument
        // throws here.
        int itemId = ((Number) itemObj).intValue();
        switch (itemId) {
            case R.id.bottom_chat: {
                activity.contactWhatsapp();
                break;
            }
            case R.id.bottom_passbook: {
                activity.openActivity(PassbookActivity.class);
                break;
            }
            case R.id.bottom_wallet: {
                activity.openActivity(WalletActivity.class);
                break;
            }
            case R.id.bottom_winning: {
                activity.openActivity(WinningActivity.class);
                break;
            }
            default:
                break;
        }
        // Answers TRUE for every id, including ids that matched no case.
        return Boolean.TRUE;
    }
}
