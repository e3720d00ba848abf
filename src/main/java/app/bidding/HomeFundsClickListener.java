/*
 * Handles taps on home screen buttons; each instance is bound to one action by the option code it
 * was built with.
 */
package app.bidding;

import android.content.Intent;
import android.view.View;

import com.vellanix.ui.AddFundsActivity;
import com.vellanix.ui.HomeActivity;
import com.vellanix.ui.MainGaliDisawarActivity;

public final class HomeFundsClickListener implements View.OnClickListener {
    public final int option;
    public final HomeActivity activity;

    public HomeFundsClickListener(HomeActivity activity, int i) {
        this.option = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.option;
        // 0 contacts WhatsApp, and 1 opens add funds with the from_home flag. Any other value opens
        // the Gali Disawar screen.
        if (i == 0) {
            this.activity.contactWhatsapp();
        } else if (i != 1) {
            this.activity.startActivity(new Intent(this.activity, MainGaliDisawarActivity.class));
        } else {
            Intent intent = new Intent(this.activity, AddFundsActivity.class);
            // Adds a boolean from_home extra set to true, which the started screen can read to
            // learn how it was reached.
            intent.putExtra("from_home", true);
            this.activity.startActivity(intent);
        }
    }
}
