package app.bidding;

import android.view.View;

import com.vellanix.R;
import android.app.Activity;
import app.ui.listeners.ActionClickListener;

/** Sets up the click listener of the wallet UPI icon, if the view has one. */
public final class WalletUpiBindingKt {
    public static final void bindWalletUpiIcon(Activity receiver) {
        View iconUpi = receiver.findViewById(R.id.walletUpiIcon);
        // Layouts without walletUpiIcon are skipped silently, so this can be called for any
        // ViewHost.
        if (iconUpi != null) {
            iconUpi.setOnClickListener(new ActionClickListener(14, receiver));
        }
    }
}
