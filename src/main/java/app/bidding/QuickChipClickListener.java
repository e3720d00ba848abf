/*
 * Click handler for one quick-amount chip. It writes the chip's value into the input field, resets
 * every chip in the list to the unselected style, then marks the clicked chip selected with a
 * short press animation.
 */
package app.bidding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vellanix.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class QuickChipClickListener implements View.OnClickListener {

    public final EditText inputField;
    public final String value;
    public final List quickChipButtons;
    public final Button button;

    public QuickChipClickListener(EditText editText, String str, ArrayList arrayList, Button button) {
        inputField = editText;
        value = str;
        quickChipButtons = arrayList;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        String value = this.value;
        Intrinsics.checkNotNullParameter(value, "$value");
        Iterable iterable = quickChipButtons;
        Intrinsics.checkNotNullParameter(iterable, "$quickChipButtons");
        Button button = this.button;
        Intrinsics.checkNotNullParameter(button, "$btn");

        inputField.setText(value);

        // Every chip, including the clicked one, is reset first, and only then is the clicked chip
        // styled. Reversing the order would leave the clicked chip unselected when it is in the
        // list.
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            Button button2 = (Button) it.next();
            button2.setBackgroundResource(R.drawable.add_funds_quick_chip_bg);
            button2.setTextColor(-15058064);
        }
        button.setBackgroundResource(R.drawable.add_funds_quick_chip_selected);
        button.setTextColor(-1);
        // The chip shrinks to 90% over 80 ms, and the end action scales it back to full size over
        // another 80 ms.
        button.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80L).withEndAction(() -> button.animate().scaleX(1f).scaleY(1f).setDuration(80L).start()).start();
    }
}
