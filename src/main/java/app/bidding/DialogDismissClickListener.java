/*
 * Dismisses a dialog on click. When finishAfter was set at construction, it then finishes the
 * withdraw activity as well; with it false, the user stays on the screen after the dialog closes.
 */
package app.bidding;

import android.app.Dialog;
import android.view.View;

import com.vellanix.ui.WithdrawFundsActivity;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final boolean finishAfter;
    public final WithdrawFundsActivity activity;

    public DialogDismissClickListener(Dialog dialog, boolean z, WithdrawFundsActivity withdrawFundsActivity) {
        this.dialog = dialog;
        this.finishAfter = z;
        this.activity = withdrawFundsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        this.dialog.dismiss();
        if (this.finishAfter) {
            this.activity.finish();
        }
    }
}
