package app.ui.listeners;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

/**
 * A password field with a show/hide toggle: ActionClickListener case 2 flips the masking, then the
 * toggle is marked selected while the text shows.
 */
public final class PasswordFieldHolder {
    public final EditText passwordField;
    public final View toggle;

    public PasswordFieldHolder(EditText passwordField, View toggle) {
        this.passwordField = passwordField;
        this.toggle = toggle;
    }

    public void updateState() {
        // Selected means the text is shown: any transformation other than password masking,
        // including none at all, counts as unmasked.
        toggle.setSelected(!(passwordField.getTransformationMethod() instanceof PasswordTransformationMethod));
    }
}
