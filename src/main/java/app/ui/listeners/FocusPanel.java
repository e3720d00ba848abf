package app.ui.listeners;

import android.content.Context;
import android.widget.FrameLayout;

/** A container whose focus ActionClickListener case 1 clears (View.clearFocus). */
public final class FocusPanel extends FrameLayout {
    /**
     * Only the Context constructor exists, so the panel is built in code and cannot be inflated
     * from layout XML.
     */
    public FocusPanel(Context context) {
        super(context);
    }
}
