/*
 * Regenerates the pana choices on a motor-bid screen each time the digit field changes. Every edit
 * empties the activity's generatedPanas and selectedPanas. It then either shows a message in
 * tvNoPanas and disables btnAddAll, or builds every sorted three-digit combination of the typed
 * digits, keeps those PanaCatalog.findPana accepts, and shows them as pre-checked chips in
 * chipGroupPanas. The activity's panaType drives both the catalog lookup and the Single/Double
 * wording and chip colours. All state lives on the activity; the watcher only holds a reference to
 * it.
 */
package app.bidding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.chip.Chip;
import com.vellanix.R;
import com.vellanix.ui.MotorActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.dialogs.PanaCatalog;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class MotorPanaTextWatcher implements TextWatcher {

    public final MotorActivity activity;

    public MotorPanaTextWatcher(MotorActivity activity) {
        this.activity = activity;
    }

    /**
     * Only afterTextChanged reacts to edits. This callback and onTextChanged are required by
     * TextWatcher and left empty.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Starts true and is cleared by the digit scan below. It is only read on the
        // 4-to-6-character path.
        boolean isDigitsOnly = true;
        // A null Editable is treated as empty text, which leads to the under-4-digits message.
        String input = editable != null ? editable.toString() : null;
        if (input == null) {
            input = "";
        }
        // Both lists are cleared before any check and the summary with them. Rejected input
        // therefore leaves nothing generated or selected, and the old chips are removed below.
        this.activity.generatedPanas.clear();
        this.activity.selectedPanas.clear();
        this.activity.updateSummary();
        // Each view field on the activity is checked before use, and an unset one throws
        // UninitializedPropertyAccessException naming it. The lists were already cleared above, so
        // such a failure leaves them empty.
        ViewGroup viewGroup = this.activity.chipGroupPanas;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            // Length is tested before content. So "12a" reports "Enter at least 4 digits" and
            // "1234567x" reports the 6-digit limit, not the digit rule.
            if (input.length() < 4) {
                View view = this.activity.tvGeneratedLabel;
                if (view != null) {
                    // 8 is View.GONE and 0 is View.VISIBLE. Each error path hides the label and
                    // the chip group, shows tvNoPanas with its message and disables btnAddAll.
                    view.setVisibility(8);
                    View view2 = this.activity.chipGroupPanas;
                    if (view2 != null) {
                        view2.setVisibility(8);
                        View view3 = this.activity.tvNoPanas;
                        if (view3 != null) {
                            view3.setVisibility(0);
                            TextView textView = this.activity.tvNoPanas;
                            if (textView != null) {
                                textView.setText("Enter at least 4 digits");
                                View button = this.activity.btnAddAll;
                                if (button != null) {
                                    button.setEnabled(false);
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("btnAddAll");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("tvNoPanas");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("tvNoPanas");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("chipGroupPanas");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvGeneratedLabel");
                throw null;
            } else if (input.length() > 6) {
                View view4 = this.activity.tvGeneratedLabel;
                if (view4 != null) {
                    view4.setVisibility(8);
                    View view5 = this.activity.chipGroupPanas;
                    if (view5 != null) {
                        view5.setVisibility(8);
                        View view6 = this.activity.tvNoPanas;
                        if (view6 != null) {
                            view6.setVisibility(0);
                            TextView textView2 = this.activity.tvNoPanas;
                            if (textView2 != null) {
                                textView2.setText("Maximum 6 digits allowed");
                                View button2 = this.activity.btnAddAll;
                                if (button2 != null) {
                                    button2.setEnabled(false);
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("btnAddAll");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("tvNoPanas");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("tvNoPanas");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("chipGroupPanas");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvGeneratedLabel");
                throw null;
            } else {
                String digitText = input;
                int i = 0;
                int length = digitText.length();
                // Scans until the first non-digit. Character.isDigit also accepts digits from
                // non-Latin scripts, and those pass this check.
                while (true) {
                    if (i >= length) {
                        break;
                    } else if (!Character.isDigit(digitText.charAt(i))) {
                        isDigitsOnly = false;
                        break;
                    } else {
                        i++;
                    }
                }
                if (!isDigitsOnly) {
                    View view7 = this.activity.tvGeneratedLabel;
                    if (view7 != null) {
                        view7.setVisibility(8);
                        View view8 = this.activity.chipGroupPanas;
                        if (view8 != null) {
                            view8.setVisibility(8);
                            View view9 = this.activity.tvNoPanas;
                            if (view9 != null) {
                                view9.setVisibility(0);
                                TextView textView3 = this.activity.tvNoPanas;
                                if (textView3 != null) {
                                    textView3.setText("Only digits allowed");
                                    View button3 = this.activity.btnAddAll;
                                    if (button3 != null) {
                                        button3.setEnabled(false);
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("btnAddAll");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("tvNoPanas");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("tvNoPanas");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("chipGroupPanas");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("tvGeneratedLabel");
                    throw null;
                }
                // Repeated digits are kept, so "1123" gives four list entries. They only repeat
                // combinations, which the set below absorbs.
                List<Character> digits = new ArrayList<>(input.length());
                for (int index = 0; index < input.length(); index++) {
                    digits.add(Character.valueOf(input.charAt(index)));
                }
                // Every three-digit combination (with repeats), digits sorted ascending
                Set<String> panaSet = new LinkedHashSet<>();
                int size = digits.size();
                // n digits give n*n*n ordered triples: 64 for 4 digits, 216 for 6. Sorting each
                // triple makes order irrelevant, so "311", "131" and "113" all become "113". With
                // four distinct digits the set ends with 20 entries, and with six distinct digits
                // 56.
                for (int first = 0; first < size; first++) {
                    int size2 = digits.size();
                    for (int second = 0; second < size2; second++) {
                        int size3 = digits.size();
                        for (int third = 0; third < size3; third++) {
                            String combo = "" + digits.get(first).charValue() + digits.get(second).charValue() + digits.get(third).charValue();
                            char[] charArray = combo.toCharArray();
                            Intrinsics.checkNotNullExpressionValue(charArray, "this as java.lang.String).toCharArray()");
                            char[] sortedChars = charArray;
                            // Sorts a copy of the combo's characters. Every combo has exactly
                            // three characters, so the empty and single-element guards never skip
                            // the sort here.
                            if (!(charArray.length == 0)) {
                                sortedChars = Arrays.copyOf(charArray, charArray.length);
                                Intrinsics.checkNotNullExpressionValue(sortedChars, "copyOf(this, size)");
                                if (sortedChars.length > 1) {
                                    Arrays.sort(sortedChars);
                                }
                            }
                            // Turns the sorted characters back into a string. The empty prefix,
                            // separator and suffix add nothing, so the sorted chars of "311" give
                            // "113".
                            StringBuilder joined = new StringBuilder();
                            joined.append((CharSequence) "");
                            int count = 0;
                            int i2 = 0;
                            int length2 = sortedChars.length;
                            while (i2 < length2) {
                                char digit = sortedChars[i2];
                                count++;
                                if (count > 1) {
                                    joined.append((CharSequence) "");
                                }
                                joined.append(digit);
                                i2++;
                            }
                            joined.append((CharSequence) "");
                            String formatted = joined.toString();
                            Intrinsics.checkNotNullExpressionValue(formatted, "joinTo(StringBuilder(), \u2026ed, transform).toString()");
                            // LinkedHashSet keeps first-seen order and drops repeats of the same
                            // sorted triple.
                            panaSet.add(formatted);
                        }
                    }
                }
                ArrayList validPanas = new ArrayList<>();
                for (String candidate : panaSet) {
                    // A candidate survives only if findPana returns non-null for the activity's
                    // panaType. What is stored is the returned string, not the candidate.
                    String pana = PanaCatalog.findPana(this.activity.panaType, candidate);
                    if (pana != null) {
                        validPanas.add(pana);
                    }
                }
                // Removes duplicates again, since different candidates may map to the same
                // returned pana. Then it sorts in natural string order, for example "123" before
                // "129" before "134".
                List<String> panas = CollectionsKt.sorted(CollectionsKt.toList(new LinkedHashSet<String>(validPanas)));
                // An empty result adds nothing, so generatedPanas stays empty on the no-match path
                // as well.
                this.activity.generatedPanas.addAll(panas);
                if (panas.isEmpty()) {
                    View view10 = this.activity.tvGeneratedLabel;
                    if (view10 != null) {
                        view10.setVisibility(8);
                        View view11 = this.activity.chipGroupPanas;
                        if (view11 != null) {
                            view11.setVisibility(8);
                            View view12 = this.activity.tvNoPanas;
                            if (view12 != null) {
                                view12.setVisibility(0);
                                TextView textView4 = this.activity.tvNoPanas;
                                if (textView4 != null) {
                                    String single = "Single";
                                    // panaType 3 is labelled Single and every other value Double.
                                    // The same test picks the success label and the chip colours
                                    // below.
                                    textView4.setText("No valid " + (this.activity.panaType == 3 ? single : "Double") + " Panas found from these digits");
                                    View button4 = this.activity.btnAddAll;
                                    if (button4 != null) {
                                        button4.setEnabled(false);
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("btnAddAll");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("tvNoPanas");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("tvNoPanas");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("chipGroupPanas");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("tvGeneratedLabel");
                    throw null;
                }
                View view13 = this.activity.tvGeneratedLabel;
                if (view13 != null) {
                    view13.setVisibility(0);
                    String single2 = "Single";
                    String type = this.activity.panaType == 3 ? single2 : "Double";
                    TextView textView5 = this.activity.tvGeneratedLabel;
                    if (textView5 != null) {
                        // For example, 20 matches with panaType 3 give "20 Valid Single Panas
                        // Found (tap to select):".
                        textView5.setText(String.valueOf(panas.size()) + " Valid " + type + ' ' + "Panas Found (tap to select):");
                        View view14 = this.activity.chipGroupPanas;
                        if (view14 != null) {
                            view14.setVisibility(0);
                            View view15 = this.activity.tvNoPanas;
                            if (view15 != null) {
                                view15.setVisibility(8);
                                View button5 = this.activity.btnAddAll;
                                if (button5 != null) {
                                    // btnAddAll is enabled only on this path, once at least one
                                    // pana was found.
                                    button5.setEnabled(true);
                                    for (String pana2 : panas) {
                                        // Each chip starts checked. MotorPanaCheckListener is
                                        // attached only after setChecked(true), so that initial
                                        // check is not reported to it.
                                        Chip chip = new Chip(this.activity, null);
                                        chip.setText((CharSequence) pana2);
                                        chip.setCheckable(true);
                                        chip.setChecked(true);
                                        if (this.activity.panaType == 3) {
                                            chip.setChipBackgroundColorResource(R.color.chip_sp_motor_bg);
                                            chip.setTextColor(ContextCompat.getColorStateList(this.activity, R.color.chip_sp_motor_text));
                                        } else {
                                            chip.setChipBackgroundColorResource(R.color.chip_dp_motor_bg);
                                            chip.setTextColor(ContextCompat.getColorStateList(this.activity, R.color.chip_dp_motor_text));
                                        }
                                        chip.setOnCheckedChangeListener(new MotorPanaCheckListener(this.activity, pana2));
                                        ViewGroup viewGroup2 = this.activity.chipGroupPanas;
                                        if (viewGroup2 != null) {
                                            viewGroup2.addView(chip);
                                            // Adding each pana here keeps selectedPanas in step
                                            // with the chips, which all start checked. An unset
                                            // chip group throws before either the view or the pana
                                            // is added.
                                            this.activity.selectedPanas.add(pana2);
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("chipGroupPanas");
                                            throw null;
                                        }
                                    }
                                    // The summary is refreshed again once all chips exist.
                                    this.activity.updateSummary();
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("btnAddAll");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("tvNoPanas");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("chipGroupPanas");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("tvGeneratedLabel");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvGeneratedLabel");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("chipGroupPanas");
            throw null;
        }
    }
}
