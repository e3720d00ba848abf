/*
 * Text watcher that rebuilds the panna screen's suggestions after each edit of the search text. An
 * empty query hides the label and the list. Any other query filters validPanas, sorts the matches
 * and keeps at most 30 of them in the activity's shared suggestions list. It then shows either the
 * list with a count label or a no-match message. The list is cleared first and the suggestion
 * adapter is notified at the end on every path, so the adapter never shows stale rows. Only
 * afterTextChanged does any work.
 */
package app.bidding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.PanaTables;

import com.vellanix.ui.PannaActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PannaSearchWatcher implements TextWatcher {
    public final PannaActivity activity;

    @Override
    public final void afterTextChanged(Editable s) {
        String query;
        // A null Editable, or a null string from it, is treated as an empty query.
        if (s == null || (query = s.toString()) == null) {
            query = "";
        }
        PannaActivity activity = this.activity;
        ArrayList suggestions = activity.suggestions;
        suggestions.clear();
        RecyclerView.Adapter suggestionAdapter;
        if (query.length() == 0) {
            View label = activity.tvSuggestionsLabel;
            if (label == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSuggestionsLabel");
                throw null;
            }
            // 8 is View.GONE, which removes the label and the list from layout instead of only
            // hiding them.
            label.setVisibility(8);
            View list = activity.rvSuggestions;
            if (list == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rvSuggestions");
                throw null;
            }
            list.setVisibility(8);
            suggestionAdapter = activity.suggestionAdapter;
            if (suggestionAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("suggestionAdapter");
                throw null;
            }
        } else {
            Iterable validPanas = activity.validPanas;
            if (validPanas == null) {
                Intrinsics.throwUninitializedPropertyAccessException("validPanas");
                throw null;
            }
            ArrayList matches = new ArrayList<>();
            for (Object element : validPanas) {
                String pana = (String) element;
                boolean matched;
                // A pana matches when it, or its PanaTables.baseKey, starts with the query,
                // compared case-sensitively. The equal-key test below applies only when the query
                // has exactly three characters.
                if (!StringsKt.startsWith(pana, query, false)) {
                    // A full three-digit query also matches panas with the same key.
                    if (!StringsKt.startsWith(PanaTables.baseKey(pana), query, false)
                            && (query.length() != 3 || !Intrinsics.areEqual(PanaTables.baseKey(pana), PanaTables.baseKey(query)))) {
                        matched = false;
                    } else {
                        matched = true;
                    }
                } else {
                    matched = true;
                }
                if (matched) {
                    matches.add(element);
                }
            }
            // Matches are sorted in natural string order before the limit, so the 30 kept are the
            // first 30 in that order.
            List matchedPanas = CollectionsKt.sorted(matches);
            suggestions.addAll(CollectionsKt.take(matchedPanas, 30));
            if (!suggestions.isEmpty()) {
                View label = activity.tvSuggestionsLabel;
                if (label == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvSuggestionsLabel");
                    throw null;
                }
                label.setVisibility(0);
                TextView labelText = activity.tvSuggestionsLabel;
                if (labelText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvSuggestionsLabel");
                    throw null;
                }
                // The plus sign marks a cut list: 45 matches give "Suggestions (30+):", while 12
                // matches give "Suggestions (12):".
                labelText.setText(new StringBuilder("Suggestions (").append(suggestions.size()).append(matchedPanas.size() > 30 ? "+" : "")
                        .append("):").toString());
                View list = activity.rvSuggestions;
                if (list == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rvSuggestions");
                    throw null;
                }
                list.setVisibility(0);
            } else {
                View label = activity.tvSuggestionsLabel;
                if (label == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvSuggestionsLabel");
                    throw null;
                }
                label.setVisibility(0);
                TextView labelText = activity.tvSuggestionsLabel;
                if (labelText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvSuggestionsLabel");
                    throw null;
                }
                // The query is shown as typed, untrimmed, inside the quotes.
                labelText.setText("No valid pana found starting with '" + query + "'");
                View list = activity.rvSuggestions;
                if (list == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rvSuggestions");
                    throw null;
                }
                list.setVisibility(8);
            }
            suggestionAdapter = activity.suggestionAdapter;
            if (suggestionAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("suggestionAdapter");
                throw null;
            }
        }
        // This runs on both paths, so clearing the query also empties the rows on screen.
        suggestionAdapter.notifyDataSetChanged();
    }

    public PannaSearchWatcher(PannaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
