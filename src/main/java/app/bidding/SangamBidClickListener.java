/*
 * Click listener for the half-sangam screen: mode 0 validates the open-digit, close-panna and
 * points fields and adds a bid, and any other mode closes the activity. The checks run in a fixed
 * order, and the first failure picks the toast text. Only when every check passes and the Open
 * session is open is a HalfSangamBid with session "Open" appended to activity.bids. In that case
 * the list and totals are then refreshed and the three fields cleared. Every path through mode 0
 * ends in exactly one toast.
 */
package app.bidding;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ui.HalfSangamActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class SangamBidClickListener implements View.OnClickListener {
    public final int mode;
    public final HalfSangamActivity activity;

    public SangamBidClickListener(HalfSangamActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        HalfSangamActivity activity = this.activity;
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                EditText etOpenDigit = activity.etOpenDigit;
                if (etOpenDigit == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etOpenDigit");
                    throw null;
                }
                // All three inputs are trimmed, so " 7 " is read as "7".
                String digit = StringsKt.trim((CharSequence) etOpenDigit.getText().toString()).toString();
                EditText etClosePanna = activity.etClosePanna;
                if (etClosePanna == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etClosePanna");
                    throw null;
                }
                String panna = StringsKt.trim((CharSequence) etClosePanna.getText().toString()).toString();
                EditText etOpenPoints = activity.etOpenPoints;
                if (etOpenPoints == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etOpenPoints");
                    throw null;
                }
                String pointsText = StringsKt.trim((CharSequence) etOpenPoints.getText().toString()).toString();
                String message;
                if (digit.length() == 0) {
                    message = "Please enter open digit";
                } else if (digit.length() == 1) {
                    IntRange digitRange = new IntRange(0, 9);
                    Integer digitValue = StringsKt.toIntOrNull(digit);
                    if (digitValue != null && digitRange.contains(digitValue.intValue())) {
                        if (panna.length() == 0) {
                            message = "Please enter close panna";
                        } else if (panna.length() != 3) {
                            message = "Panna must be 3 digits";
                        } else if (pointsText.length() == 0) {
                            message = "Please enter points";
                        } else {
                            Integer points = StringsKt.toIntOrNull(pointsText);
                            // Points must parse as an int of at least 1. "0", "-5" and text too
                            // long for an int all show the invalid-points message.
                            if (points != null && points.intValue() >= 1) {
                                // The session check comes last, so a closed Open session is
                                // reported only for otherwise valid input.
                                if (!activity.isSessionOpen("Open")) {
                                    message = "Open session is closed";
                                } else {
                                    // The constructor takes points, session, digit and panna in
                                    // that order.
                                    HalfSangamActivity.HalfSangamBid bid = new HalfSangamActivity.HalfSangamBid(points, "Open", digit, panna);
                                    activity.bids.add(bid);
                                    RecyclerView.Adapter bidsAdapter = activity.bidsAdapter;
                                    if (bidsAdapter == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("bidsAdapter");
                                        throw null;
                                    }
                                    // The whole list is refreshed rather than notifying the
                                    // adapter of a single insert.
                                    bidsAdapter.notifyDataSetChanged();
                                    activity.updateTotals();
                                    EditText openDigitField = activity.etOpenDigit;
                                    if (openDigitField == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("etOpenDigit");
                                        throw null;
                                    }
                                    // The fields are cleared only after a successful add, so
                                    // invalid input stays in place to be corrected.
                                    openDigitField.getText().clear();
                                    EditText closePannaField = activity.etClosePanna;
                                    if (closePannaField == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("etClosePanna");
                                        throw null;
                                    }
                                    closePannaField.getText().clear();
                                    EditText openPointsField = activity.etOpenPoints;
                                    if (openPointsField == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("etOpenPoints");
                                        throw null;
                                    }
                                    openPointsField.getText().clear();
                                    message = "Bid added!";
                                }
                            } else {
                                message = "Please enter valid points";
                            }
                        }
                    } else {
                        message = "Digit must be 0-9";
                    }
                } else {
                    message = "Digit must be 0-9";
                }
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity, message, 0).show();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
        }
    }
}
