/*
 * Dialog button handler that closes the dialog, then runs the owner's dismiss callback if one is
 * set.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final DownloadController owner;

    public DismissClickListener(DownloadController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(
            DialogInterface dialog,
            int which
    ) {
        dialog.dismiss();

        kotlin.jvm.functions.Function0<kotlin.Unit> dismissCallback =
                owner.onDismiss;

        // A null onDismiss just means the dialog closes with no follow-up action.
        if (dismissCallback != null) {
            dismissCallback.invoke();
        }
    }
}
