/*
 * Dialog cancel handler: cancelling the dialog, rather than pressing a button, still starts the
 * owner's download with the version data captured at construction.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.vellanix.network.AppVersionData;

public final class CancelListener implements DialogInterface.OnCancelListener {

    public final DownloadController owner;
    public final AppVersionData data;

    public CancelListener(DownloadController owner, AppVersionData data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.download(data);
    }
}
