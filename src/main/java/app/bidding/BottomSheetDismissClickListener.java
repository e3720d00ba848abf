/*
 * Dismisses the bound bottom sheet dialog on click, whatever option it was built with.
 */
package app.bidding;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetDismissClickListener implements View.OnClickListener {
    /**
     * Selector fixed at construction; zero and nonzero values both lead to a dismiss.
     */
    public final int option;
    public final BottomSheetDialog dialog;

    public BottomSheetDismissClickListener(BottomSheetDialog bottomSheetDialog, int i) {
        this.option = i;
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.option != 0) {
            this.dialog.dismiss();
            return;
        }
        this.dialog.dismiss();
    }
}
