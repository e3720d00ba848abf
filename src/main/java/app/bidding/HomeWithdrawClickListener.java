/*
 * Home screen click handler: option 0 opens withdraw funds, and any other value opens the Starline
 * screen with no extras.
 */
package app.bidding;

import android.content.Intent;
import android.view.View;

import com.vellanix.ui.HomeActivity;
import com.vellanix.ui.MainStarlineActivity;
import com.vellanix.ui.WithdrawFundsActivity;

public final class HomeWithdrawClickListener implements View.OnClickListener {
    public final int option;
    public final HomeActivity activity;

    public HomeWithdrawClickListener(HomeActivity activity, int i) {
        this.option = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.option != 0) {
            activity.startActivity(new Intent(activity, MainStarlineActivity.class));
        } else {
            Intent intent = new Intent(activity, WithdrawFundsActivity.class);
            // Same from_home key as the add funds path in HomeFundsClickListener, so both funds
            // screens see a launch from home the same way.
            intent.putExtra("from_home", true);
            activity.startActivity(intent);
        }
    }
}
