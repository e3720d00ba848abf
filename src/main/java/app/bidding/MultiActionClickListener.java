/*
 * Serves eight unrelated click actions across several screens, chosen by actionId. primary and
 * secondary hold the two captured values, whose types depend on the action and are cast inside
 * each branch. Most branches forward a captured value to a callback on an adapter or view holder.
 * The rest dismiss a dialog and finish the app's task, invoke a tab handler, or record that the
 * rules were accepted.
 */
package app.bidding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.vellanix.network.Game;
import com.vellanix.ui.ChartsListActivity;
import com.vellanix.ui.HomeActivity;
import com.vellanix.ui.LanguageSelectActivity;
import com.vellanix.ui.PannaActivity;
import com.vellanix.ui.SPDPTPActivity;
import com.vellanix.ui.SinglePanaBulkActivity;
import com.vellanix.ui.WinningActivity;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class MultiActionClickListener implements View.OnClickListener {

    /**
     * 0 is a game row, 1 is exit, 2 is language, 3 to 5 are pana adapters, 6 is the Won tab, and
     * any other value is rules acceptance.
     */
    public final int actionId;

    /**
     * primary and secondary must have the types the chosen branch casts to; a mismatch throws
     * ClassCastException only when the view is clicked.
     */
    public final Object primary;

    public final Object secondary;

    /**
     * Arguments arrive as (primary, actionId, secondary), not in field order.
     */
    public MultiActionClickListener(Object var1, int var2, Object var3) {
        this.actionId = var2;
        this.primary = var1;
        this.secondary = var3;
    }

    @Override
    public final void onClick(View view) {
        int actionId = this.actionId;
        Object secondary = this.secondary;
        Object primary = this.primary;
        switch (actionId) {
            case 0: {
                ChartsListActivity.GamesAdapter.GameViewHolder holder = (ChartsListActivity.GamesAdapter.GameViewHolder) primary;
                Game game = (Game) secondary;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Intrinsics.checkNotNullParameter(game, "$game");
                // Passes the captured game to the holder's onClick callback.
                holder.onClick.invoke(game);
                return;
            }
            case 1: {
                Dialog dialog = (Dialog) primary;
                Activity activity = (HomeActivity) secondary;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The dialog is dismissed before finishAffinity, so it is not left showing while
                // this activity, and the ones below it in the task with the same affinity, are
                // finished.
                dialog.dismiss();
                activity.finishAffinity();
                return;
            }
            case 2: {
                LanguageSelectActivity.LanguageAdapter adapter = (LanguageSelectActivity.LanguageAdapter) primary;
                String code = (String) secondary;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(code, "$code");
                // Cases 2 to 5 differ only in the adapter type and the callback: selection for
                // languages and panas, removal for the bulk single-pana adapter.
                adapter.onSelect.invoke(code);
                return;
            }
            case 3: {
                PannaActivity.PanaAdapter adapter = (PannaActivity.PanaAdapter) primary;
                String pana = (String) secondary;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(pana, "$pana");
                adapter.onPanaSelected.invoke(pana);
                return;
            }
            case 4: {
                SPDPTPActivity.PanaAdapter adapter = (SPDPTPActivity.PanaAdapter) primary;
                PanaWithType panaWithType = (PanaWithType) secondary;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(panaWithType, "$panaWithType");
                adapter.onSelect.invoke(panaWithType);
                return;
            }
            case 5: {
                SinglePanaBulkActivity.PanaAdapter adapter = (SinglePanaBulkActivity.PanaAdapter) primary;
                String pana = (String) secondary;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(pana, "$pana");
                adapter.onRemove.invoke(pana);
                return;
            }
            case 6: {
                Function2 tabClick = (Function2) primary;
                WinningActivity activity = (WinningActivity) secondary;
                Intrinsics.checkNotNullParameter(tabClick, "$tabClick");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                TextView tabWon = activity.tabWon;
                if (tabWon == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tabWon");
                    throw null;
                }
                // Calls the shared tab handler with the Won tab view and the label "Won", the same
                // shape WinningTabClickListener uses for the All and Lost tabs.
                tabClick.invoke(tabWon, "Won");
                return;
            }
            default: {
                Context context = (Context) primary;
                AppCompatDialog dialog = (BottomSheetDialog) secondary;
                Intrinsics.checkNotNullParameter(context, "$context");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // Mode 0 is a private preferences file; apply writes in the background, so the
                // flag is stored before the sheet closes without blocking this click.
                context.getSharedPreferences("rules_dialog_prefs", 0).edit().putBoolean("rules_accepted_v1", true)
                        .apply();
                dialog.dismiss();
                return;
            }
        }
    }
}
