/*
 * Runs when the bottom sheet dialog appears and looks up its design_bottom_sheet container, so the
 * background is cleared once the dialog's views exist.
 */
package app.bidding;

import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.vellanix.R;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final BottomSheetDialog dialog;

    public BottomSheetShowListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        View view = (FrameLayout) this.dialog.findViewById(R.id.design_bottom_sheet);
        // The lookup gives null if the layout lacks that container, and then nothing changes.
        if (view != null) {
            // make the sheet container transparent
            view.setBackgroundColor(0);
        }
    }
}
