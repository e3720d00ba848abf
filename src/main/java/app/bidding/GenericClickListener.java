/*
 * Routes clicks from six different screens through one View.OnClickListener. The kind code picks a
 * branch, and the two Object fields hold whatever that branch casts them to: an input field with
 * the funds screen, an adapter with the item it was bound to, or a context with a dialog. Each
 * branch checks that its captured values are non-null, acts on them once and returns. Nothing is
 * kept between clicks.
 */
package app.bidding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.dialogs.DialContactCoroutine;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.vellanix.ui.AddFundsActivity;
import com.vellanix.ui.GroupPanaActivity;
import com.vellanix.ui.JodiActivity;
import com.vellanix.ui.LoginActivity;
import com.vellanix.ui.PannaActivity;
import com.vellanix.ui.WinningActivity;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class GenericClickListener implements View.OnClickListener {
    public final int kind;
    public final Object second;
    public final Object third;

    /**
     * The argument order is (second, kind, third), not the field order. The casts happen only in
     * onClick, so swapping second and third fails with a ClassCastException at click time, not at
     * construction.
     */
    public GenericClickListener(Object second, int kind, Object third) {
        this.kind = kind;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        switch (i) {
            // Kind 0 validates the typed amount before any payment starts. The text is trimmed
            // first, so "  250 " becomes "250", and text that is only spaces counts as empty.
            case 0:
                EditText input = (EditText) this.second;
                AddFundsActivity addFundsActivity = (AddFundsActivity) this.third;
                Intrinsics.checkNotNullParameter(addFundsActivity, "this$0");
                Editable editable = input.getText();
                String amountText = editable != null ? StringsKt.trim((CharSequence) editable.toString()).toString() : null;
                if (amountText == null) {
                    amountText = "";
                }
                if (amountText.length() == 0) {
                    addFundsActivity.showToast("Enter amount");
                    return;
                }
                // toIntOrNull yields null both for non-numbers and for values beyond Int range,
                // such as "99999999999", so both land in the "Enter valid amount" branch. "0" and
                // "-5" parse but fail the positive check.
                Integer amount = StringsKt.toIntOrNull(amountText);
                if (amount == null || (((Number) amount).intValue() > 0 ? false : true)) {
                    addFundsActivity.showToast("Enter valid amount");
                    return;
                } else if (addFundsActivity.selectedUpiApp == null) {
                    addFundsActivity.showToast("Select a UPI app");
                    return;
                } else {
                    // The coroutine runs in the activity's lifecycleScope, so it is cancelled if
                    // the activity is destroyed. Both the parsed Integer and the trimmed text are
                    // handed to it.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(addFundsActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartPaymentCoroutine(addFundsActivity, amount, amountText, null));
                    return;
                }
            case 1:
                GroupPanaActivity.PanaGridAdapter panaAdapter = (GroupPanaActivity.PanaGridAdapter) this.second;
                String pana = (String) this.third;
                Intrinsics.checkNotNullParameter(panaAdapter, "this$0");
                Intrinsics.checkNotNullParameter(pana, "$pana");
                // Kinds 1, 2 and 4 only forward the bound item to the adapter's callback: a pana
                // string here, a bid id in the other two. The adapter's owner decides what that
                // means.
                panaAdapter.onPanaClick.invoke(pana);
                return;
            case 2:
                JodiActivity.BidsAdapter bidsAdapter = (JodiActivity.BidsAdapter) this.second;
                JodiBid bid = (JodiBid) this.third;
                Intrinsics.checkNotNullParameter(bidsAdapter, "this$0");
                Intrinsics.checkNotNullParameter(bid, "$bid");
                bidsAdapter.onDelete.invoke(bid.id);
                return;
            case 3:
                Dialog dialog = (Dialog) this.second;
                Activity loginActivity = (LoginActivity) this.third;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                // The dialog is dismissed first. finishAffinity then finishes this activity and
                // every activity below it in the current task that shares its affinity.
                dialog.dismiss();
                loginActivity.finishAffinity();
                return;
            case 4:
                PannaActivity.BidsAdapter pannaAdapter = (PannaActivity.BidsAdapter) this.second;
                PanaBid bid2 = (PanaBid) this.third;
                Intrinsics.checkNotNullParameter(pannaAdapter, "this$0");
                Intrinsics.checkNotNullParameter(bid2, "$bid");
                pannaAdapter.onDelete.invoke(bid2.id);
                return;
            case 5:
                Function2 tabClick = (Function2) this.second;
                WinningActivity winningActivity = (WinningActivity) this.third;
                Intrinsics.checkNotNullParameter(tabClick, "$tabClick");
                Intrinsics.checkNotNullParameter(winningActivity, "this$0");
                // tabPending is a late-set view. If the activity has not assigned it yet, the
                // click throws UninitializedPropertyAccessException instead of calling tabClick.
                TextView tabPending = winningActivity.tabPending;
                if (tabPending == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tabPending");
                    throw null;
                }
                tabClick.invoke(tabPending, "Bid Placed");
                return;
            default:
                Context context = (Context) this.second;
                AppCompatDialog bottomSheetDialog = (BottomSheetDialog) this.third;
                Intrinsics.checkNotNullParameter(context, "$context");
                Intrinsics.checkNotNullParameter(bottomSheetDialog, "$dialog");
                // The contact coroutine runs in a fresh scope on the IO dispatcher that is not
                // tied to any lifecycle. The bottom sheet is dismissed right away, without waiting
                // for that work to finish.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DialContactCoroutine(context, null));
                bottomSheetDialog.dismiss();
                return;
        }
    }
}
