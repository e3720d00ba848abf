/*
 * Dialog button handler that, through the owner's activity, opens the system screen where the user
 * can let this app install packages from unknown sources.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class UnknownSourcesClickListener implements DialogInterface.OnClickListener {

    public final DownloadController owner;

    public UnknownSourcesClickListener(DownloadController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(
            DialogInterface dialog,
            int which
    ) {
        Intent intent =
                new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);

        Activity activity =
                owner.activity;

        // The package: URI points the settings screen at this app's own entry rather than the
        // general list.
        intent.setData(
                Uri.parse(
                        "package:" + activity.getPackageName()
                )
        );

        activity.startActivity(intent);
    }
}
