/*
 * Runs when a suggested pana is picked on the Panna screen. The choice is written into the pana
 * field, the suggestion list is emptied and hidden, and focus moves to the points field. Each view
 * is read from the activity and checked. Any view that was never set throws, naming the missing
 * property, and the steps before it have already run.
 */
package app.bidding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ui.PannaActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PanaSuggestionSelector extends Lambda implements Function1 {

    public final PannaActivity activity;

    public PanaSuggestionSelector(PannaActivity panaActivity) {
        super(1);
        this.activity = panaActivity;
    }

    @Override
    public Object invoke(Object obj) {
        String pana = (String) obj;
        Intrinsics.checkNotNullParameter(pana, "pana");
        PannaActivity panna = this.activity;
        TextView textView = panna.etPana;
        if (textView != null) {
            textView.setText(pana);
            EditText editText = panna.etPana;
            if (editText != null) {
                // A selection at pana.length() puts the cursor after the last character, so
                // further typing extends the chosen value.
                editText.setSelection(pana.length());
                // The list is cleared before notifyDataSetChanged below, so the adapter redraws
                // with no rows.
                panna.suggestions.clear();
                View view = panna.tvSuggestionsLabel;
                if (view != null) {
                    view.setVisibility(View.GONE);
                    View view2 = panna.rvSuggestions;
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                        RecyclerView.Adapter adapter = panna.suggestionAdapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            View view3 = panna.etPoints;
                            if (view3 != null) {
                                // Focus moves to the points field, so the next entry typed is the
                                // amount rather than the pana.
                                view3.requestFocus();
                                return Unit.INSTANCE;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("etPoints");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("suggestionAdapter");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("rvSuggestions");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvSuggestionsLabel");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("etPana");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("etPana");
            throw null;
        }
    }
}
