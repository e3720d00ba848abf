/*
 * Runs one of several click behaviours, chosen by an integer action code fixed at construction.
 * Each case casts the stored target to the type it needs. The cases clear or refocus input panels,
 * toggle password masking, validate and save bank details, and show an Open/Close session menu.
 * Others add full sangam, jodi and motor bids, open the winnings screen at a given section, step
 * the passbook date forward, submit bulk single-digit bids, or open the add-funds screen. Failed
 * checks end in a toast or a field error, and saves and submits are handed to coroutines. Each
 * action code must come with a target of the matching type, or the cast throws ClassCastException.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import app.bidding.Bid;
import app.bidding.MotorBid;
import app.bidding.SaveBankDetails;
import app.bidding.SessionMenuListener;
import app.bidding.SingleDigitBulkSubmitBidsKt;

import com.vellanix.ui.AddFundsActivity;
import com.vellanix.ui.BankDetailsActivity;
import com.vellanix.ui.DoublePanaBulkActivity;
import com.vellanix.ui.FullSangamActivity;
import com.vellanix.ui.JodiActivity;
import com.vellanix.ui.JodiAddBidJob;
import com.vellanix.ui.MainGaliDisawarActivity;
import com.vellanix.ui.MainStarlineActivity;
import com.vellanix.ui.MotorActivity;
import com.vellanix.ui.PassbookActivity;
import com.vellanix.ui.SingleDigitActivity;
import com.vellanix.ui.SingleDigitBulkActivity;
import com.vellanix.ui.SinglePanaBulkActivity;
import com.vellanix.ui.WinningActivity;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScopeKt;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.collections.MapsKt;

import kotlin.text.StringsKt;

import kotlin.Pair;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Chooses the onClick case: 0 to 13 each have their own branch, and every other value falls
     * through to the add-funds default.
     */
    public final int action;
    /**
     * Object the chosen case acts on; its runtime type must match the type that case casts to.
     */
    public final Object target;

    public ActionClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Object obj = this.target;
        // Shared toast text that a case overwrites with a more specific message; validation paths
        // that leave it alone, such as points that are empty, unparsable or not positive, show
        // this default.
        String str = "Please enter valid points";
        switch (i) {
            case 0:
                // Clears the panel's text and then calls updateState so the panel reflects the
                // empty input; nothing happens if the panel has no input view.
                InputPanel inputPanel = (InputPanel) obj;
                EditText editText = inputPanel.input;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    inputPanel.updateState();
                    return;
                }
                return;
            case 1:
                ((FocusPanel) obj).clearFocus();
                return;
            case 2:
                PasswordFieldHolder passwordFieldHolder = (PasswordFieldHolder) obj;
                TextView textView = passwordFieldHolder.passwordField;
                if (textView != null) {
                    // The cursor position is read before the transformation is swapped and set
                    // again afterwards, so the caret stays where it was; a negative value (no
                    // selection) skips the restore.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordFieldHolder.passwordField;
                    boolean masked = false;
                    // Toggles the mask: if a password transformation is present it is removed to
                    // show plain text, otherwise the password mask is applied.
                    if (textView2 != null && (textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        masked = true;
                    }
                    textView2.setTransformationMethod(masked ? null : PasswordTransformationMethod.getInstance());
                    if (selectionEnd >= 0) {
                        passwordFieldHolder.passwordField.setSelection(selectionEnd);
                    }
                    passwordFieldHolder.updateState();
                    return;
                }
                return;
            case 3:
                BankDetailsActivity bankDetailsActivity = (BankDetailsActivity) obj;
                // With no stored mobile number the click does nothing at all: no field error and
                // no save.
                String mobile = bankDetailsActivity.prefManager.getMobile();
                if (mobile != null) {
                    Editable holderText = bankDetailsActivity.etHolder.getText();
                    // Each field is trimmed, and a null Editable becomes an empty string; the IFSC
                    // is upper-cased with Locale.ROOT so the result does not depend on the device
                    // locale.
                    String holder = holderText != null ? StringsKt.trim((CharSequence) holderText.toString()).toString() : null;
                    if (holder == null) {
                        holder = "";
                    }
                    Editable accountText = bankDetailsActivity.etAccount.getText();
                    String account = accountText != null ? StringsKt.trim((CharSequence) accountText.toString()).toString() : null;
                    if (account == null) {
                        account = "";
                    }
                    Editable ifscText = bankDetailsActivity.etIfsc.getText();
                    String ifscValue = ifscText != null ? StringsKt.trim((CharSequence) ifscText.toString()).toString() : null;
                    String ifsc = (ifscValue == null ? "" : ifscValue).toUpperCase(Locale.ROOT);
                    Editable bankText = bankDetailsActivity.etBank.getText();
                    String bankValue = bankText != null ? StringsKt.trim((CharSequence) bankText.toString()).toString() : null;
                    String bank = bankValue == null ? "" : bankValue;
                    Editable branchText = bankDetailsActivity.etBranch.getText();
                    String branchValue = branchText != null ? StringsKt.trim((CharSequence) branchText.toString()).toString() : null;
                    String branch = branchValue == null ? "" : branchValue;
                    View focusView;
                    // Checks run in the order holder, account, IFSC, and only the first failing
                    // field gets an error and focus; bank and branch may be empty.
                    if (holder.length() == 0) {
                        bankDetailsActivity.etHolder.setError("Account holder name is required");
                        focusView = bankDetailsActivity.etHolder;
                    } else if (account.length() == 0) {
                        bankDetailsActivity.etAccount.setError("Account number is required");
                        focusView = bankDetailsActivity.etAccount;
                    } else if (ifsc.length() == 0) {
                        bankDetailsActivity.etIfsc.setError("IFSC code is required");
                        focusView = bankDetailsActivity.etIfsc;
                    } else {
                        // A non-empty IFSC must be exactly 11 characters after trimming, so 10
                        // characters gets the length error. The loading view is shown and the save
                        // button disabled before the IO coroutine starts, so another tap cannot
                        // start a second save.
                        if (ifsc.length() == 11) {
                            bankDetailsActivity.setLoadingVisible(true);
                            View saveButton = bankDetailsActivity.btnSave;
                            saveButton.setEnabled(false);
                            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveBankDetails(mobile, holder, account, ifsc, bank, branch, bankDetailsActivity, null));
                            return;
                        }
                        bankDetailsActivity.etIfsc.setError("IFSC code must be 11 characters");
                        focusView = bankDetailsActivity.etIfsc;
                    }
                    focusView.requestFocus();
                }
                return;
            case 4:
                DoublePanaBulkActivity doublePanaBulkActivity = (DoublePanaBulkActivity) obj;
                // No menu is shown while the activity is busy. Items get ids 1 (Open) and 2
                // (Close) and are enabled from the availability flags; the choice goes to
                // SessionMenuListener with mode 0.
                if (!doublePanaBulkActivity.isBusy) {
                    PopupMenu popupMenu = new PopupMenu(doublePanaBulkActivity, view);
                    MenuItem openItem = popupMenu.getMenu().add(0, 1, 0, "Open");
                    MenuItem closeItem = popupMenu.getMenu().add(0, 2, 0, "Close");
                    openItem.setEnabled(doublePanaBulkActivity.isOpenAvailable);
                    closeItem.setEnabled(doublePanaBulkActivity.isCloseAvailable);
                    popupMenu.setOnMenuItemClickListener(new SessionMenuListener(doublePanaBulkActivity, 0));
                    popupMenu.show();
                }
                return;
            case 5:
                FullSangamActivity fullSangamActivity = (FullSangamActivity) obj;
                String openPanna = StringsKt.trim((CharSequence) fullSangamActivity.openPannaInput.getText().toString()).toString();
                String closePanna = StringsKt.trim((CharSequence) fullSangamActivity.closePannaInput.getText().toString()).toString();
                String sangamPoints = StringsKt.trim((CharSequence) fullSangamActivity.pointsInput.getText().toString()).toString();
                // Checks run in order: open panna, close panna, points, then market state. Each
                // failure sets its own message, and the single toast below shows either that
                // message or "Bid added!".
                if (openPanna.length() == 0) {
                    str = "Please enter open panna";
                } else if (openPanna.length() != 3) {
                    str = "Open panna must be 3 digits";
                } else if (closePanna.length() == 0) {
                    str = "Please enter close panna";
                } else if (closePanna.length() != 3) {
                    str = "Close panna must be 3 digits";
                } else if (sangamPoints.length() == 0) {
                    str = "Please enter points";
                } else {
                    Integer sangamPointsValue = StringsKt.toIntOrNull(sangamPoints);
                    // Points that fail to parse or are below 1 leave the default "valid points"
                    // message.
                    if (sangamPointsValue != null && sangamPointsValue.intValue() >= 1) {
                        // The market check runs only after every input is valid, so a closed
                        // market is reported only for otherwise correct bids.
                        if (!fullSangamActivity.isMarketOpen()) {
                            str = "Open session is closed. Cannot place Full Sangam bid.";
                        } else {
                            fullSangamActivity.bids.add(new FullSangamActivity.FullSangamBid(sangamPointsValue.intValue(), openPanna, closePanna));
                            fullSangamActivity.bidsAdapter.notifyDataSetChanged();
                            fullSangamActivity.updateTotals();
                            // The inputs are cleared only after a bid is added; on any failure the
                            // user's entries stay for correction.
                            fullSangamActivity.openPannaInput.getText().clear();
                            fullSangamActivity.closePannaInput.getText().clear();
                            fullSangamActivity.pointsInput.getText().clear();
                            str = "Bid added!";
                        }
                    }
                }
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(fullSangamActivity, str, 0).show();
                return;
            case 6:
                JodiActivity jodiActivity = (JodiActivity) obj;
                // If checkBettingWindow returns false, this listener does nothing further and
                // shows no toast of its own.
                if (jodiActivity.checkBettingWindow()) {
                    String jodiText = StringsKt.trim((CharSequence) jodiActivity.etJodi.getText().toString()).toString();
                    String jodiPoints = StringsKt.trim((CharSequence) jodiActivity.etPoints.getText().toString()).toString();
                    if (jodiText.length() == 0) {
                        str = "Please enter Jodi";
                    } else {
                        Integer jodiValue = StringsKt.toIntOrNull(jodiText);
                        // The jodi must parse to 0..99 and is zero-padded to two digits, so "7" or
                        // "007" both become "07"; points must parse to an int above 0.
                        if (jodiValue != null && jodiValue.intValue() >= 0 && jodiValue.intValue() <= 99) {
                            if (jodiPoints.length() != 0 && StringsKt.toIntOrNull(jodiPoints) != null && Integer.parseInt(jodiPoints) > 0) {
                                int jodiPointsValue = Integer.parseInt(jodiPoints);
                                String format = String.format("%02d", Arrays.copyOf(new Object[]{jodiValue}, 1));
                                // A valid bid is handed to JodiAddBidJob on the main dispatcher,
                                // and the return skips the toast below.
                                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new JodiAddBidJob(jodiActivity, jodiPointsValue, format).run(continuation));
                                return;
                            }
                        } else {
                            str = "Please enter valid Jodi (00-99)";
                        }
                    }
                    jodiActivity.showToast(str);
                }
                return;
            case 7:
                MainGaliDisawarActivity mainGaliDisawarActivity = (MainGaliDisawarActivity) obj;
                Intent intent = new Intent(mainGaliDisawarActivity, WinningActivity.class);
                // Both winnings cases use the same extra key and differ only in the section value
                // passed.
                intent.putExtra("extra_initial_section", "GALI_DISAWAR_WIN");
                mainGaliDisawarActivity.startActivity(intent);
                return;
            case 8:
                MainStarlineActivity mainStarlineActivity = (MainStarlineActivity) obj;
                Intent intent2 = new Intent(mainStarlineActivity, WinningActivity.class);
                intent2.putExtra("extra_initial_section", "STARLINE_WIN");
                mainStarlineActivity.startActivity(intent2);
                return;
            case 9:
                MotorActivity motorActivity = (MotorActivity) obj;
                // If the current session is not open, nothing happens here. The selection is
                // copied into a LinkedHashSet so the loop works on a snapshot in a fixed order.
                if (motorActivity.isSessionOpen(motorActivity.session)) {
                    Set selectedPanas = new java.util.LinkedHashSet(motorActivity.selectedPanas);
                    if (selectedPanas.isEmpty()) {
                        str = "Please select at least one Pana";
                    } else {
                        String motorPointsText = StringsKt.trim((CharSequence) motorActivity.pointsInput.getText().toString()).toString();
                        // Points must be non-empty, parse as an int and be above 0; otherwise the
                        // default points message is shown.
                        if (motorPointsText.length() != 0 && StringsKt.toIntOrNull(motorPointsText) != null && Integer.parseInt(motorPointsText) > 0) {
                            int motorPoints = Integer.parseInt(motorPointsText);
                            int added = 0;
                            for (String pana : (Set<String>) selectedPanas) {
                                ArrayList bidList = motorActivity.bids;
                                // Skip panas that already have a bid in the current session
                                boolean alreadyAdded = false;
                                for (Object existing : bidList) {
                                    MotorBid motorBid = (MotorBid) existing;
                                    if (Objects.equals(motorBid.pana, pana) && Objects.equals(motorBid.session, motorActivity.session)) {
                                        alreadyAdded = true;
                                        break;
                                    }
                                }
                                if (!alreadyAdded) {
                                    // The bid id joins the current millis and the pana, so time
                                    // 5000 with pana "123" gives "5000123".
                                    bidList.add(new MotorBid(motorPoints, System.currentTimeMillis() + pana, pana, motorActivity.session));
                                    added++;
                                }
                            }
                            // The adapter refresh, input clearing and totals update run even when
                            // no new bid was added.
                            motorActivity.bidsAdapter.notifyDataSetChanged();
                            motorActivity.digitsInput.getText().clear();
                            motorActivity.pointsInput.getText().clear();
                            motorActivity.updateTotals();
                            // Only newly added bids are counted: with 3 panas selected and 1
                            // already bid in this session, the toast says "2 bids added!".
                            str = added + " bids added!";
                        }
                    }
                    motorActivity.showToast(str);
                }
                return;
            case 10:
                PassbookActivity passbookActivity = (PassbookActivity) obj;
                // Moves the passbook date one day forward and reloads its transactions.
                passbookActivity.calendar.add(Calendar.DATE, 1);
                passbookActivity.loadTransactions();
                return;
            case 11:
                SingleDigitActivity singleDigitActivity = (SingleDigitActivity) obj;
                singleDigitActivity.finish();
                return;
            case 12:
                SingleDigitBulkActivity bulkActivity = (SingleDigitBulkActivity) obj;
                String currentSession = bulkActivity.session;
                LocalTime now = LocalTime.now();
                LocalTime openCloseTime = bulkActivity.parseTime(bulkActivity.openTime);
                LocalTime closeCloseTime = bulkActivity.parseTime(bulkActivity.closeTime);
                boolean canBid;
                // At or after the open cut-off, the Open session is marked inactive and, if Close
                // is still active, the session switches to Close. This tap places no bid either
                // way. A null parsed time means no cut-off applies.
                if (StringsKt.equals(currentSession, "Open", true) && openCloseTime != null && (now.isAfter(openCloseTime) || Objects.equals(now, openCloseTime))) {
                    bulkActivity.showToast("Open session is closed! Closed at " + bulkActivity.openTime);
                    bulkActivity.openSessionActive = false;
                    bulkActivity.refreshSessions();
                    if (bulkActivity.closeSessionActive) {
                        bulkActivity.session = "Close";
                        bulkActivity.refreshSessions();
                    }
                    canBid = false;
                } else if (!StringsKt.equals(currentSession, "Close", true) || closeCloseTime == null
                        || !now.isAfter(closeCloseTime) && !Objects.equals(now, closeCloseTime)) {
                    // Reached unless the session is Close and past its cut-off; if both sessions
                    // are already inactive, the screen finishes instead of bidding.
                    if (!bulkActivity.openSessionActive && !bulkActivity.closeSessionActive) {
                        bulkActivity.showToast("Market is now fully closed!");
                        bulkActivity.finish();
                        canBid = false;
                    } else {
                        canBid = true;
                    }
                } else {
                    // At or after the close cut-off, the Close session is marked inactive and the
                    // tap places no bid.
                    bulkActivity.showToast("Close session is closed! Closed at " + bulkActivity.closeTime);
                    bulkActivity.closeSessionActive = false;
                    bulkActivity.refreshSessions();
                    canBid = false;
                }
                if (canBid) {
                    Set chosenDigits = bulkActivity.selectedDigits;
                    if (chosenDigits.isEmpty()) {
                        str = "Please select at least one digit";
                    } else {
                        String bulkPointsText = StringsKt.trim((CharSequence) bulkActivity.pointsInput.getText().toString()).toString();
                        if (bulkPointsText.length() != 0 && StringsKt.toIntOrNull(bulkPointsText) != null && Integer.parseInt(bulkPointsText) > 0) {
                            // The points are parsed again from the input; after the check above
                            // the 0 fallback is not taken.
                            Integer parsedPoints = StringsKt.toIntOrNull(StringsKt.trim((CharSequence) bulkActivity.pointsInput.getText().toString()).toString());
                            int bulkPoints = parsedPoints != null ? parsedPoints.intValue() : 0;
                            ArrayList<Bid> bids = new ArrayList<>();
                            // Builds one Bid per selected digit, with id "<millis>_<digit>". The
                            // session key is lower-cased with the default locale, so digit 4 in
                            // session "Open" gives digit "4" and key "open".
                            for (Number number : (List<Number>) CollectionsKt.toList(chosenDigits)) {
                                int digit = number.intValue();
                                String bidId = System.currentTimeMillis() + "_" + digit;
                                String digitText = String.valueOf(digit);
                                String bidSession = bulkActivity.session;
                                Locale locale = Locale.getDefault();
                                String sessionKey = bidSession.toLowerCase(locale);
                                bids.add(new Bid(bulkPoints, bidId, digitText, bidSession, sessionKey));
                            }
                            String userMobile = bulkActivity.prefManager.getMobile();
                            String trimmedMobile;
                            if (userMobile != null) {
                                trimmedMobile = StringsKt.trim((CharSequence) userMobile).toString();
                            } else {
                                trimmedMobile = null;
                            }
                            // The stored mobile must be non-empty after trimming; otherwise the
                            // re-login message is shown and nothing is submitted.
                            if (trimmedMobile != null && trimmedMobile.length() != 0) {
                                ArrayList payload = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(bids, 10));
                                for (Bid bid : bids) {
                                    // Each request map carries game_type, the amount as a double
                                    // and the session. It then gets open_digit when the bid's
                                    // session equals "Open" ignoring case, and close_digit
                                    // otherwise.
                                    Pair[] entries = new Pair[3];
                                    String gameType = String.valueOf(bulkActivity.gameType);
                                    entries[0] = new Pair<>("game_type", gameType);
                                    Double amount = (double) bid.points;
                                    entries[1] = new Pair<>("amount", amount);
                                    String bidSessionKey = bid.session;
                                    entries[2] = new Pair<>("session", bidSessionKey);
                                    Map map = MapsKt.mutableMapOf(entries);
                                    map.put(StringsKt.equals(bid.session, "Open", true) ? "open_digit" : "close_digit", bid.digit);
                                    payload.add(map);
                                }
                                // The total is summed as an int and passed as a double, so three
                                // digits at 50 points give 150.0.
                                int total = 0;
                                for (Bid bid : bids) {
                                    total += bid.points;
                                }
                                double totalAmount = total;
                                // The submit button is disabled and relabelled before submitBids
                                // starts on the IO dispatcher, so it cannot be tapped again while
                                // the request runs.
                                bulkActivity.btnSubmit.setEnabled(false);
                                bulkActivity.btnSubmit.setText("Submitting...");
                                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> SingleDigitBulkSubmitBidsKt.submitBids(bulkActivity, payload, trimmedMobile, totalAmount, bids, continuation));
                                return;
                            }
                            str = "Missing user mobile, please re-login";
                        }
                    }
                    bulkActivity.showToast(str);
                }
                return;
            case 13:
                SinglePanaBulkActivity singlePanaBulkActivity = (SinglePanaBulkActivity) obj;
                // Clears the current selection on the single pana bulk screen.
                singlePanaBulkActivity.clearSelection();
                return;
            default:
                // Default case for any action code outside 0 to 13; the target must be a Context,
                // which is used to start the add-funds screen.
                Context context = (Context) obj;
                context.startActivity(new Intent(context, AddFundsActivity.class));
                return;
        }
    }
}
