/*
 * Routes clicks from several screens through one listener: actionId picks the branch, and target
 * and extra carry that branch's two inputs, cast to whatever the branch expects. Row branches pass
 * a string key, or a bid's id, to the owning adapter's callback. Card branches play a scale
 * animation first, then dismiss a dialog or run an action. The last branch validates the withdraw
 * form on the activity, shows the first failing check, and only when every check passes launches
 * the submission coroutine in the activity's lifecycle scope.
 */
package app.bidding;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vellanix.ui.DoublePanaBulkActivity;
import com.vellanix.ui.GroupJodiActivity;
import com.vellanix.ui.HomeActivity;
import com.vellanix.ui.JodiBulkActivity;
import com.vellanix.ui.MotorActivity;
import com.vellanix.ui.WalletActivity;
import com.vellanix.ui.WithdrawFundsActivity;

import kotlin.jvm.functions.Function0;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Instances are immutable. If a target or extra does not match its actionId, the cast fails with a
 * ClassCastException at click time rather than at construction.
 */
public final class CardAndRowClickListener implements View.OnClickListener {
    /**
     * Values 0 to 5 have their own cases; any other value falls through to the withdraw-submit
     * branch.
     */
    public final int actionId;
    public final Object target; // The view or object associated with the action
    public final Object extra; // Used differently based on actionId

    @Override
    public final void onClick(View v) {
        switch (actionId) {
            case 0: // DoublePanaBulkActivity list item
                DoublePanaBulkActivity.PanaAdapter panaAdapter = (DoublePanaBulkActivity.PanaAdapter) target;
                String pana = (String) extra;
                // These null checks throw before the callback runs, so a null key never reaches
                // onRemove.
                Intrinsics.checkNotNullParameter(panaAdapter, "this$0");
                Intrinsics.checkNotNullParameter(pana, "$pana");
                panaAdapter.onRemove.invoke(pana);
                return;
            case 1: // GroupJodiActivity list item
                GroupJodiActivity.JodiGridAdapter groupJodiAdapter = (GroupJodiActivity.JodiGridAdapter) target;
                String groupJodi = (String) extra;
                Intrinsics.checkNotNullParameter(groupJodiAdapter, "this$0");
                Intrinsics.checkNotNullParameter(groupJodi, "$jodi");
                groupJodiAdapter.clickListener.invoke(groupJodi);
                return;
            case 2: // HomeActivity dialog card
                View dialogCard = (LinearLayout) target;
                Dialog dialog = (Dialog) extra;
                Intrinsics.checkNotNullParameter(dialogCard, "$card");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // The card shrinks to 80% and fades out over 200 ms, and the dialog is dismissed
                // only in the end action, so the exit animation plays before the dialog closes.
                dialogCard.animate().scaleX(0.8f).scaleY(0.8f).alpha(0.0f).setDuration(200).withEndAction(new DialogDismissRunnable(dialog, 0)).start();
                return;
            case 3: // JodiBulkActivity list item
                JodiBulkActivity.JodiAdapter jodiAdapter = (JodiBulkActivity.JodiAdapter) target;
                String jodi = (String) extra;
                Intrinsics.checkNotNullParameter(jodiAdapter, "this$0");
                Intrinsics.checkNotNullParameter(jodi, "$jodi");
                jodiAdapter.onRemove.invoke(jodi);
                return;
            case 4: // MotorActivity list item
                MotorActivity.MotorAdapter motorAdapter = (MotorActivity.MotorAdapter) target;
                MotorBid bid = (MotorBid) extra;
                Intrinsics.checkNotNullParameter(motorAdapter, "this$0");
                Intrinsics.checkNotNullParameter(bid, "$bid");
                // The adapter's remove callback is keyed by the bid's id, not by the whole
                // MotorBid.
                motorAdapter.onRemove.invoke(bid.id);
                return;
            case 5: // WalletActivity card press
                final View view = (View) target;
                final Function0 action = (Function0) extra;
                Intrinsics.checkNotNullParameter(view, "$card");
                Intrinsics.checkNotNullParameter(action, "$action");
                // Bounce down then up using ObjectAnimator
                ObjectAnimator sx1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.94f);
                ObjectAnimator sy1 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.94f);
                sx1.setDuration(80); sy1.setDuration(80);
        
                // The up phase returns to full size in 120 ms with an overshoot tension of 2.5, so
                // the card briefly swells past 1.0 before settling.
                ObjectAnimator sx2 = ObjectAnimator.ofFloat(view, "scaleX", 0.94f, 1f);
                ObjectAnimator sy2 = ObjectAnimator.ofFloat(view, "scaleY", 0.94f, 1f);
                sx2.setDuration(120); sy2.setDuration(120);
                sx2.setInterpolator(new OvershootInterpolator(2.5f));
                sy2.setInterpolator(new OvershootInterpolator(2.5f));
        
                AnimatorSet down = new AnimatorSet(); down.playTogether(sx1, sy1);
                AnimatorSet up = new AnimatorSet(); up.playTogether(sx2, sy2);
                AnimatorSet bounce = new AnimatorSet();
                // Playing the phases in sequence makes the whole bounce 80 + 120 = 200 ms.
                bounce.playSequentially(down, up);
                bounce.start();
        
                // The action runs on the main thread after 160 ms, which falls inside the up
                // phase, before the 200 ms bounce ends.
                new Handler(Looper.getMainLooper()).postDelayed(() -> action.invoke(), 160);
                return;
            default: // WithdrawFundsActivity submit
                 final EditText etAmount = (EditText) target;
                 final WithdrawFundsActivity activity = (WithdrawFundsActivity) extra;
                 Intrinsics.checkNotNullParameter(activity, "this$0");
                 Editable amountText = etAmount.getText();
                 // A null Editable counts as empty. Whitespace is trimmed, so " 500 " parses as
                 // 500 and blank input hits the empty-amount check.
                 String amountStr = amountText != null ? StringsKt.trim((CharSequence) amountText.toString()).toString() : "";

                 String errorMsg;
                 // Checks run in order and the first failure wins: amount present, payment details
                 // present, withdrawals enabled, amount a positive int, mobile stored.
                 if (amountStr.isEmpty()) {
                      errorMsg = "Enter withdraw amount";
                 } else {
                     Editable detailText = activity.etPaymentDetails.getText();
                     String detailStr = detailText != null ? StringsKt.trim((CharSequence) detailText.toString()).toString() : "";
                     if (detailStr.isEmpty()) {
                          // The message for empty details depends on selectedMethod: "bank" asks
                          // for bank details, and any other method asks for a UPI id or phone
                          // number.
                          errorMsg = Intrinsics.areEqual(activity.selectedMethod, "bank") ? "Please add bank details first" : "Enter UPI ID or Phone Number";
                     } else if (!activity.detailsEnabled) {
                        // When details are disabled, a result dialog is shown and the method
                        // returns early, so this case never reaches showToast.
                        activity.showResultDialog("Not Available", "Withdrawals are not available today. Please try another day.", "0", false);
                        return;
                     } else {
                         // toIntOrNull gives null for text such as "12a" or "9999999999", which is
                         // out of int range. That text is rejected the same way as zero or a
                         // negative amount.
                         Integer amount = StringsKt.toIntOrNull(amountStr);
                         if (amount == null || amount <= 0) {
                             errorMsg = "Enter a valid amount";
                         } else {
                             String userMobile = activity.prefManager.getUserMobile();
                             if (userMobile == null) {
                                 errorMsg = "User not logged in";
                             } else {
                                 // The coroutine is bound to the activity's lifecycle scope. Both
                                 // the parsed amount and its trimmed string are handed to
                                 // SubmitWithdraw.
                                 BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new SubmitWithdraw(activity, amount, amountStr, userMobile, detailStr).invoke(continuation));
                                 return;
                             }
                         }
                     }
                 }
                 activity.showToast(errorMsg);
                 return;
        }
    }

    /**
     * Arguments arrive as target, actionId, extra, which is not the order the fields are declared
     * in.
     */
    public CardAndRowClickListener(Object target, int actionId, Object extra) {
        this.actionId = actionId;
        this.target = target;
        this.extra = extra;
    }
}
