/*
 * Handles focus changes in one of two ways, chosen by an integer kind. Kind 0 re-animates an
 * InputPanel's visibility from its own state; any other kind records focus on a FocusPanel and
 * deactivates it when focus is lost.
 */
package app.ui.listeners;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final ViewController owner;

    public FocusChangeListener(ViewController viewController, int i) {
        this.kind = i;
        this.owner = viewController;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int i = this.kind;
        ViewController viewController = this.owner;
        switch (i) {
            case 0:
                InputPanel inputPanel = (InputPanel) viewController;
                // The hasFocus argument is ignored here; the panel's shouldBeVisible decides the
                // target visibility.
                inputPanel.animateVisibility(inputPanel.shouldBeVisible());
                return;
            default:
                FocusPanel focusPanel = (FocusPanel) viewController;
                focusPanel.hasFocus = hasFocus;
                focusPanel.updateState();
                // Losing focus also clears the active and animating flags, while gaining focus
                // only updates state.
                if (!hasFocus) {
                    focusPanel.setActive(false);
                    focusPanel.animating = false;
                    return;
                }
                return;
        }
    }
}
