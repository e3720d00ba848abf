package app.ui.listeners;

import android.view.View;
import android.widget.EditText;

/**
 * An input with a clear button: ActionClickListener case 0 clears the input, then the button shows
 * only while there is text.
 */
public final class InputPanel {
    public final EditText input;
    public final View clearButton;

    public InputPanel(EditText input, View clearButton) {
        this.input = input;
        this.clearButton = clearButton;
    }

    /**
     * Call after every text change; GONE means an empty input's button takes no space.
     */
    public void updateState() {
        clearButton.setVisibility(input.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
