/*
 * Handles clicks from many screens with one listener: actionId picks a branch, and target is cast
 * to the object that branch works on. That object is a specific activity, a Dialog, or, for any id
 * outside 0 to 17, a plain Context. The bid and account branches share one shape. They read and
 * trim text fields and stop at the first failed check with a toast or notice. Then they disable
 * the button or set loading and launch the network work in a new coroutine scope on the IO
 * dispatcher. The other branches go back, finish, open a screen, show a session popup or change
 * selection state held on the activity.
 */
package app.bidding;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ui.ChartActivity;
import com.vellanix.ui.ChartsListActivity;
import com.vellanix.ui.DoublePanaBulkActivity;
import com.vellanix.ui.FullSangamActivity;
import com.vellanix.ui.GroupJodiActivity;
import com.vellanix.ui.HalfSangamActivity;
import com.vellanix.ui.JodiActivity;
import com.vellanix.ui.JodiBulkActivity;
import com.vellanix.ui.LoginActivity;
import com.vellanix.ui.MainGaliDisawarActivity;
import com.vellanix.ui.MainStarlineActivity;
import com.vellanix.ui.PannaActivity;
import com.vellanix.ui.PassbookActivity;
import com.vellanix.ui.SignupActivity;
import com.vellanix.ui.SingleDigitActivity;
import com.vellanix.ui.SingleDigitBulkActivity;
import com.vellanix.ui.WalletActivity;
import com.vellanix.ui.WinningActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

import app.dialogs.FairPlayMessages;
import app.dialogs.PrefManager;
import app.dialogs.RulesDialogDialCoroutineKt;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlin.ranges.IntRange;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineStart;
import kotlin.text.StringsKt;

/**
 * Each instance pairs one actionId with one target, and the pair must match. A mismatched pair
 * fails with ClassCastException only when the view is clicked.
 */
public final class ViewClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 17 have their own cases, and every other value,
     * negatives included, falls to the default dialing branch.
     */
    public final int actionId;
    /**
     * The object the chosen branch acts on. It must be non-null, since each branch checks it with
     * checkNotNullParameter before use.
     */
    public final Object target;

    public ViewClickDispatcher(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int action = actionId;
        Object receiver = target;
        // Every case ends in its own return or throw, so no branch falls through into the next.
        switch (action) {
            // Back arrow on the chart screen. It goes through the back-press dispatcher rather
            // than finish, so any registered back callbacks still run.
            case 0:
                ChartActivity chartActivity = (ChartActivity) receiver;
                Intrinsics.checkNotNullParameter(chartActivity, "this$0");
                chartActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            // Same dispatcher-based back handling for the charts list screen.
            case 1:
                ChartsListActivity chartsListActivity = (ChartsListActivity) receiver;
                Intrinsics.checkNotNullParameter(chartsListActivity, "this$0");
                chartsListActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            // Submit on the double-pana bulk screen; validation and sending happen inside
            // DoublePanaBulkActivity.submit.
            case 2:
                DoublePanaBulkActivity doublePanaBulkActivity = (DoublePanaBulkActivity) receiver;
                Intrinsics.checkNotNullParameter(doublePanaBulkActivity, "this$0");
                doublePanaBulkActivity.submit();
                return;
            // Full sangam submit. Before anything is sent it needs at least one bid, a balance
            // covering the summed points and a stored mobile, checked in that order.
            case 3:
                FullSangamActivity fullSangamActivity = (FullSangamActivity) receiver;
                Intrinsics.checkNotNullParameter(fullSangamActivity, "this$0");
                ArrayList fullSangamBids = fullSangamActivity.bids;
                if (fullSangamBids.isEmpty()) {
                    Toast.makeText(fullSangamActivity, "Please add at least one bid", 0).show();
                    return;
                }
                // Sums the bid points as an int; for example, bids of 10 and 25 give 35, which is
                // then compared with walletBalance.
                Iterator bidIterator = fullSangamBids.iterator();
                int totalPoints = 0;
                while (bidIterator.hasNext()) {
                    totalPoints += ((FullSangamActivity.FullSangamBid) bidIterator.next()).points;
                }
                // Only a total strictly above the balance is refused. With a balance of 35, a
                // total of 35 passes, while 36 shows the notice quoting both amounts.
                if (totalPoints > fullSangamActivity.walletBalance) {
                    FairPlayMessages.showFairPlayNotice(fullSangamActivity, "Insufficient balance! Need ₹" + totalPoints + " but have ₹" + fullSangamActivity.walletBalance);
                    return;
                }
                // This branch reads the logged-in mobile straight from a private shared
                // preferences file, not through a PrefManager as the jodi branch does.
                SharedPreferences sharedPreferences = fullSangamActivity.getSharedPreferences("Sara 777_prefs", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere…ME, Context.MODE_PRIVATE)");
                String storedMobile = sharedPreferences.getString("user_mobile", null);
                // Trimming turns a whitespace-only value into an empty string, so null, empty and
                // blank stored values all end in the re-login toast.
                String trimmedMobile = storedMobile != null ? StringsKt.trim((CharSequence) storedMobile).toString() : null;
                if (trimmedMobile == null || trimmedMobile.length() == 0) {
                    Toast.makeText(fullSangamActivity, "Missing user mobile, please re-login", 0).show();
                    return;
                }
                // Builds one payload map per bid in list order, with the bid count as the initial
                // capacity.
                ArrayList bidPayloads = new ArrayList(CollectionsKt.collectionSizeOrDefault(fullSangamBids, 10));
                Iterator payloadIterator = fullSangamBids.iterator();
                while (payloadIterator.hasNext()) {
                    FullSangamActivity.FullSangamBid fullSangamBid = (FullSangamActivity.FullSangamBid) payloadIterator.next();
                    // Every full sangam payload uses game type "7" and session "open", sends the
                    // points as a Double and carries both pannas from the bid.
                    bidPayloads.add(MapsKt.mapOf(new Pair("game_type", "7"), new Pair("amount", Double.valueOf(fullSangamBid.points)), new Pair("session", "open"), new Pair("open_panna", fullSangamBid.openPanna), new Pair("close_panna", fullSangamBid.closePanna)));
                }
                // The button is disabled and relabeled before the launch, so a second tap
                // meanwhile finds it off; nothing in this branch turns it back on.
                View submitButton = fullSangamActivity.btnSubmit;
                if (submitButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                    throw null;
                }
                submitButton.setEnabled(false);
                TextView submitButtonText = fullSangamActivity.btnSubmit;
                if (submitButtonText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                    throw null;
                }
                submitButtonText.setText("Submitting...");
                // Hands the payloads and the trimmed mobile to submitBidsCoroutine in a new scope
                // on the IO dispatcher, separate from any activity scope.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> com.vellanix.ui.SubmitBidsCoroutineKt.submitBidsCoroutine(fullSangamActivity, bidPayloads, trimmedMobile, continuation));
                return;
            // Select-all on the group jodi screen: the selection is replaced with every entry of
            // allJodis.
            case 4:
                GroupJodiActivity groupJodiActivity = (GroupJodiActivity) receiver;
                Intrinsics.checkNotNullParameter(groupJodiActivity, "this$0");
                Set set = groupJodiActivity.selectedJodis;
                // Clearing first also drops any selected jodi that is not in allJodis, so
                // afterwards the set equals allJodis exactly.
                set.clear();
                set.addAll(groupJodiActivity.allJodis);
                RecyclerView.Adapter adapter = groupJodiActivity.jodiGridAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("jodiGridAdapter");
                    throw null;
                }
                // A full refresh is used here because every cell may have changed, unlike the
                // single-cell refresh done when one jodi is toggled.
                adapter.notifyDataSetChanged();
                groupJodiActivity.updateSummary();
                return;
            // Adds one half sangam bid from the open panna, close digit and points fields, after
            // checking them in a fixed order.
            case 5:
                HalfSangamActivity halfSangamActivity = (HalfSangamActivity) receiver;
                Intrinsics.checkNotNullParameter(halfSangamActivity, "this$0");
                EditText openPannaInput = halfSangamActivity.etOpenPanna;
                if (openPannaInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etOpenPanna");
                    throw null;
                }
                // Each input is trimmed first, so " 123 " counts as three characters.
                String openPanna = StringsKt.trim((CharSequence) openPannaInput.getText().toString()).toString();
                EditText closeDigitInput = halfSangamActivity.etCloseDigit;
                if (closeDigitInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etCloseDigit");
                    throw null;
                }
                String closeDigit = StringsKt.trim((CharSequence) closeDigitInput.getText().toString()).toString();
                EditText closePointsInput = halfSangamActivity.etClosePoints;
                // The checks form one chain. msg keeps the first failure and later checks are
                // skipped, and msg stays null only when every check passes.
                if (closePointsInput != null) {
                    String points = StringsKt.trim((CharSequence) closePointsInput.getText().toString()).toString();
                    String msg = null;
                    Integer pointsValue = null;
                    if (openPanna.length() == 0) {
                        msg = "Please enter open panna";
                    } else if (openPanna.length() != 3) {
                        msg = "Panna must be 3 digits";
                    } else if (closeDigit.length() == 0) {
                        msg = "Please enter close digit";
                    } else if (closeDigit.length() != 1) {
                        msg = "Digit must be 0-9";
                    } else {
                        // A single non-digit such as "a" makes toIntOrNull return null and fails
                        // here, while "7" parses to 7, which lies within 0 to 9.
                        IntRange digitRange = new IntRange(0, 9);
                        Integer digitValue = StringsKt.toIntOrNull(closeDigit);
                        if (digitValue == null || !digitRange.contains(digitValue.intValue())) {
                            msg = "Digit must be 0-9";
                        } else if (points.length() == 0) {
                            msg = "Please enter points";
                        } else {
                            // Points must parse as an int of at least 1. "0", "-5" and a number
                            // too large for int all give the invalid points message.
                            pointsValue = StringsKt.toIntOrNull(points);
                            if (pointsValue == null || pointsValue.intValue() < 1) {
                                msg = "Please enter valid points";
                            } else if (!halfSangamActivity.isSessionOpen("Open")) {
                                msg = "Half Sangam betting is closed";
                            }
                        }
                    }
                    if (msg == null) {
                        // pointsValue is non-null here, because reaching this line required it to
                        // parse and be at least 1.
                        HalfSangamActivity.HalfSangamBid halfSangamBid = new HalfSangamActivity.HalfSangamBid(pointsValue, "Close", closeDigit, openPanna);
                        // The list changes before the adapter refresh and the totals update, so
                        // both see the new bid.
                        halfSangamActivity.bids.add(halfSangamBid);
                        RecyclerView.Adapter bidsAdapter = halfSangamActivity.bidsAdapter;
                        if (bidsAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bidsAdapter");
                            throw null;
                        }
                        bidsAdapter.notifyDataSetChanged();
                        halfSangamActivity.updateTotals();
                        // The fields are cleared only after a successful add, so a rejected entry
                        // stays on screen for correction.
                        EditText openPannaField = halfSangamActivity.etOpenPanna;
                        if (openPannaField == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("etOpenPanna");
                            throw null;
                        }
                        openPannaField.getText().clear();
                        EditText closeDigitField = halfSangamActivity.etCloseDigit;
                        if (closeDigitField == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("etCloseDigit");
                            throw null;
                        }
                        closeDigitField.getText().clear();
                        EditText closePointsField = halfSangamActivity.etClosePoints;
                        if (closePointsField == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("etClosePoints");
                            throw null;
                        }
                        closePointsField.getText().clear();
                        msg = "Bid added!";
                    }
                    // One toast covers both outcomes: the first error message, or "Bid added!"
                    // after a successful add.
                    Toast.makeText(halfSangamActivity, msg, 0).show();
                    return;
                }
                // Reached only when etClosePoints was never set.
                Intrinsics.throwUninitializedPropertyAccessException("etClosePoints");
                throw null;
            // Jodi submit. It needs at least one bid, an open betting window and a stored mobile.
            // When checkBettingWindow returns false, this branch returns without a message of its
            // own.
            case 6:
                JodiActivity jodiActivity = (JodiActivity) receiver;
                Intrinsics.checkNotNullParameter(jodiActivity, "this$0");
                ArrayList jodiBids = jodiActivity.bids;
                if (jodiBids.isEmpty()) {
                    jodiActivity.showToast("Please add at least one bid");
                    return;
                }
                if (jodiActivity.checkBettingWindow()) {
                    PrefManager prefManager = jodiActivity.prefManager;
                    if (prefManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                        throw null;
                    }
                    String userMobile = prefManager.getUserMobile();
                    // A null, empty or whitespace-only mobile stops here with the re-login toast.
                    String trimmedUserMobile = userMobile != null ? StringsKt.trim((CharSequence) userMobile).toString() : null;
                    if (trimmedUserMobile == null || trimmedUserMobile.length() == 0) {
                        jodiActivity.showToast("Missing user mobile, please re-login");
                        return;
                    }
                    // Each payload takes game_type from the activity's gameType as text, uses
                    // session "open" and sends the jodi as open_digit.
                    ArrayList jodiPayloads = new ArrayList(CollectionsKt.collectionSizeOrDefault(jodiBids, 10));
                    Iterator jodiIterator = jodiBids.iterator();
                    while (jodiIterator.hasNext()) {
                        JodiBid jodiBid = (JodiBid) jodiIterator.next();
                        jodiPayloads.add(MapsKt.mapOf(new Pair("game_type", String.valueOf(jodiActivity.gameType)), new Pair("amount", Double.valueOf(jodiBid.points)), new Pair("session", "open"), new Pair("open_digit", jodiBid.jodi)));
                    }
                    // The total is summed separately as an int and passed to submitBids as a
                    // double; bids of 20 and 30 give 50.0.
                    Iterator pointsIterator = jodiBids.iterator();
                    int totalJodiPoints = 0;
                    while (pointsIterator.hasNext()) {
                        totalJodiPoints += ((JodiBid) pointsIterator.next()).points;
                    }
                    double d = totalJodiPoints;
                    // Disabled and relabeled before the launch, as in the full sangam branch;
                    // nothing here turns it back on.
                    View jodiSubmitButton = jodiActivity.btnSubmit;
                    if (jodiSubmitButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                        throw null;
                    }
                    jodiSubmitButton.setEnabled(false);
                    TextView jodiSubmitText = jodiActivity.btnSubmit;
                    if (jodiSubmitText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnSubmit");
                        throw null;
                    }
                    jodiSubmitText.setText("Submitting...");
                    // Runs submitBids in a new scope on the IO dispatcher with the activity,
                    // payloads, trimmed mobile and total.
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, continuation) -> BidSubmitCoroutineKt.submitBids(jodiActivity, jodiPayloads, trimmedUserMobile, d, continuation));
                    return;
                }
                return;
            // Adds a jodi typed on the bulk screen, padding a single digit to two characters: "5"
            // becomes "05", and "42" passes unchanged.
            case 7:
                JodiBulkActivity jodiBulkActivity = (JodiBulkActivity) receiver;
                Intrinsics.checkNotNullParameter(jodiBulkActivity, "this$0");
                EditText jodiInputField = jodiBulkActivity.jodiInput;
                if (jodiInputField == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etJodi");
                    throw null;
                }
                String jodi = StringsKt.trim((CharSequence) jodiInputField.getText().toString()).toString();
                // A length can't be negative, so the check below catches only an empty or
                // whitespace-only entry.
                int length = jodi.length();
                if (length <= 0) {
                    jodiBulkActivity.showToast("Please enter a Jodi number");
                    return;
                }
                if (length == 1) {
                    jodiBulkActivity.addJodi("0".concat(jodi));
                    return;
                } else {
                    // Entries of three or more characters return here with no toast and no change.
                    if (length != 2) {
                        return;
                    }
                    jodiBulkActivity.addJodi(jodi);
                    return;
                }
            // Close button of a dialog; here the target is the Dialog itself rather than an
            // activity.
            case 8:
                Dialog dialog = (Dialog) receiver;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.dismiss();
                return;
            // Primary button of the login screen, chosen by the loginMode ordinal. 0 checks the
            // mobile, 1 logs in with mobile and password, and 2 registers. Any other ordinal does
            // nothing.
            case 9:
                LoginActivity loginActivity = (LoginActivity) receiver;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                int modeIndex = loginActivity.loginMode.ordinal();
                if (modeIndex == 0) {
                    EditText checkMobileInput = loginActivity.etMobile;
                    if (checkMobileInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etMobile");
                        throw null;
                    }
                    String checkMobile = StringsKt.trim((CharSequence) checkMobileInput.getText().toString()).toString();
                    // isMobileValid alone decides whether to go on; when it fails, this branch
                    // shows no message of its own.
                    if (loginActivity.isMobileValid(checkMobile)) {
                        // Loading is switched on before the launch and is not switched off
                        // anywhere in this branch.
                        loginActivity.setLoading(true);
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                (scope, continuation) -> CheckMobileAndProceedKt.checkMobileAndProceed(checkMobile, loginActivity, continuation));
                        return;
                    }
                    return;
                }
                if (modeIndex == 1) {
                    EditText loginMobileInput = loginActivity.etMobile;
                    if (loginMobileInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etMobile");
                        throw null;
                    }
                    String loginMobile = StringsKt.trim((CharSequence) loginMobileInput.getText().toString()).toString();
                    EditText passwordInput = loginActivity.etPassword;
                    if (passwordInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etPassword");
                        throw null;
                    }
                    String password = StringsKt.trim((CharSequence) passwordInput.getText().toString()).toString();
                    // The mobile is checked before the password, so an invalid mobile is caught
                    // first. The password must then have at least 4 characters after trimming.
                    if (loginActivity.isMobileValid(loginMobile)) {
                        if (password.length() < 4) {
                            loginActivity.showToast("Password must be at least 4 characters");
                            return;
                        }
                        loginActivity.setLoading(true);
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                (scope, continuation) -> new PerformLogin(loginMobile, password, loginActivity).execute(continuation));
                        return;
                    }
                    return;
                }
                // Only ordinal 2, registration, continues past this point; higher ordinals return.
                if (modeIndex != 2) {
                    return;
                }
                EditText registerNameInput = loginActivity.etName;
                if (registerNameInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etName");
                    throw null;
                }
                String registerName = StringsKt.trim((CharSequence) registerNameInput.getText().toString()).toString();
                EditText registerMobileInput = loginActivity.etMobile;
                if (registerMobileInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etMobile");
                    throw null;
                }
                String registerMobile = StringsKt.trim((CharSequence) registerMobileInput.getText().toString()).toString();
                EditText pinInput = loginActivity.etPin;
                if (pinInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etPin");
                    throw null;
                }
                String pin = StringsKt.trim((CharSequence) pinInput.getText().toString()).toString();
                // Checks run in this order: the mobile, then a name of at least 2 characters, then
                // a PIN of at least 4, each stopping at the first failure.
                if (loginActivity.isMobileValid(registerMobile)) {
                    if (registerName.length() < 2) {
                        loginActivity.showToast("Enter valid name");
                        return;
                    }
                    if (pin.length() < 4) {
                        loginActivity.showToast("PIN must be at least 4 digits");
                        return;
                    }
                    loginActivity.setLoading(true);
                    // Unlike the other launches, this one passes a LoginRegisterCoroutine object
                    // built from the trimmed inputs, the activity and a null value.
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            new LoginRegisterCoroutine(registerName, registerMobile, pin, loginActivity, null));
                    return;
                }
                return;
            // Opens WinningActivity with an extra naming the section to show first, here the Gali
            // Disawar bid section.
            case 10:
                MainGaliDisawarActivity mainGaliDisawarActivity = (MainGaliDisawarActivity) receiver;
                Intrinsics.checkNotNullParameter(mainGaliDisawarActivity, "this$0");
                Intent intent = new Intent(mainGaliDisawarActivity, WinningActivity.class);
                intent.putExtra("extra_initial_section", "GALI_DISAWAR_BID");
                mainGaliDisawarActivity.startActivity(intent);
                return;
            // Same as the branch above, opening on the Starline bid section.
            case 11:
                MainStarlineActivity mainStarlineActivity = (MainStarlineActivity) receiver;
                Intrinsics.checkNotNullParameter(mainStarlineActivity, "this$0");
                Intent starlineIntent = new Intent(mainStarlineActivity, WinningActivity.class);
                starlineIntent.putExtra("extra_initial_section", "STARLINE_BID");
                mainStarlineActivity.startActivity(starlineIntent);
                return;
            // Session picker on the panna screen. It does nothing while locked; otherwise it shows
            // Open and Close items anchored to the clicked view.
            case 12:
                PannaActivity pannaActivity = (PannaActivity) receiver;
                Intrinsics.checkNotNullParameter(pannaActivity, "this$0");
                if (pannaActivity.locked) {
                    return;
                }
                PopupMenu popupMenu = new PopupMenu(pannaActivity, view);
                // Item ids 1 and 2 tell the listener whether Open or Close was chosen; both items
                // use group 0 and order 0.
                MenuItem openItem = popupMenu.getMenu().add(0, 1, 0, "Open");
                Intrinsics.checkNotNullExpressionValue(openItem, "popup.menu.add(0, 1, 0, \"Open\")");
                MenuItem closeItem = popupMenu.getMenu().add(0, 2, 0, "Close");
                Intrinsics.checkNotNullExpressionValue(closeItem, "popup.menu.add(0, 2, 0, \"Close\")");
                // Both items are always listed, but an inactive session is greyed out and can't be
                // picked.
                openItem.setEnabled(pannaActivity.openSessionActive);
                closeItem.setEnabled(pannaActivity.closeSessionActive);
                popupMenu.setOnMenuItemClickListener(new PopupMenuItemListener(pannaActivity, 2));
                popupMenu.show();
                return;
            // Moves the activity's shared calendar back one day and reloads, so repeated taps walk
            // back a day at a time; Calendar.add rolls over month and year boundaries.
            case 13:
                PassbookActivity passbookActivity = (PassbookActivity) receiver;
                Intrinsics.checkNotNullParameter(passbookActivity, "this$0");
                passbookActivity.calendar.add(Calendar.DATE, -1);
                passbookActivity.loadTransactions();
                return;
            // Signup submit. After trimming, it needs a name of at least 2 characters, a mobile of
            // exactly 10 characters and a PIN of at least 4, checked in that order.
            case 14:
                SignupActivity signupActivity = (SignupActivity) receiver;
                Intrinsics.checkNotNullParameter(signupActivity, "this$0");
                EditText signupNameInput = signupActivity.etName;
                if (signupNameInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etName");
                    throw null;
                }
                String signupName = StringsKt.trim((CharSequence) signupNameInput.getText().toString()).toString();
                EditText signupMobileInput = signupActivity.etMobile;
                if (signupMobileInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etMobile");
                    throw null;
                }
                String signupMobile = StringsKt.trim((CharSequence) signupMobileInput.getText().toString()).toString();
                EditText signupPinInput = signupActivity.etPin;
                if (signupPinInput == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etPin");
                    throw null;
                }
                String signupPin = StringsKt.trim((CharSequence) signupPinInput.getText().toString()).toString();
                if (signupName.length() < 2) {
                    signupActivity.showToast("Enter valid name");
                    return;
                }
                if (signupMobile.length() != 10) {
                    signupActivity.showToast("Mobile must be 10 digits");
                    return;
                }
                if (signupPin.length() < 4) {
                    signupActivity.showToast("PIN must be at least 4 characters");
                    return;
                }
                signupActivity.setLoading(true);
                PrefManager signupPrefManager = signupActivity.prefManager;
                if (signupPrefManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                    throw null;
                }
                // The value stored under firebase_token, or null when absent, is passed unchanged
                // to registerSignup along with the trimmed fields.
                String firebaseToken = signupPrefManager.prefs.getString("firebase_token", null);
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> SignupRegisterCoroutineKt.registerSignup(signupActivity, signupName, signupMobile, signupPin, firebaseToken, continuation));
                return;
            // Session picker on the single digit screen; when forceOpenOnly or forceCloseOnly is
            // set, the click does nothing.
            case 15:
                SingleDigitActivity singleDigitActivity = (SingleDigitActivity) receiver;
                Intrinsics.checkNotNullParameter(singleDigitActivity, "this$0");
                if (singleDigitActivity.forceOpenOnly || singleDigitActivity.forceCloseOnly) {
                    return;
                }
                PopupMenu sessionMenu = new PopupMenu(singleDigitActivity, view);
                MenuItem sessionOpenItem = sessionMenu.getMenu().add(0, 1, 0, "Open");
                Intrinsics.checkNotNullExpressionValue(sessionOpenItem, "popup.menu.add(0, 1, 0, \"Open\")");
                MenuItem sessionCloseItem = sessionMenu.getMenu().add(0, 2, 0, "Close");
                Intrinsics.checkNotNullExpressionValue(sessionCloseItem, "popup.menu.add(0, 2, 0, \"Close\")");
                // Open and Close are enabled from openAvailable and closeAvailable, in the same
                // way as the panna picker.
                sessionOpenItem.setEnabled(singleDigitActivity.openAvailable);
                sessionCloseItem.setEnabled(singleDigitActivity.closeAvailable);
                sessionMenu.setOnMenuItemClickListener(new SessionMenuListener(singleDigitActivity, 2));
                sessionMenu.show();
                return;
            // Back on the bulk single digit screen calls finish directly, so back-press callbacks
            // are not consulted.
            case 16:
                SingleDigitBulkActivity singleDigitBulkActivity = (SingleDigitBulkActivity) receiver;
                Intrinsics.checkNotNullParameter(singleDigitBulkActivity, "this$0");
                singleDigitBulkActivity.finish();
                return;
            // Same direct finish for the wallet screen.
            case 17:
                WalletActivity walletActivity = (WalletActivity) receiver;
                Intrinsics.checkNotNullParameter(walletActivity, "this$0");
                walletActivity.finish();
                return;
            // Any unmatched actionId treats target as a Context and runs dialRulesContact in a new
            // scope on the IO dispatcher.
            default:
                Context context = (Context) receiver;
                Intrinsics.checkNotNullParameter(context, "$context");
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> RulesDialogDialCoroutineKt.dialRulesContact(context, continuation));
                return;
        }
    }
}
