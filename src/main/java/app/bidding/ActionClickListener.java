/*
 * One click listener serves two screens, and it decides per click which one it belongs to. The
 * untyped fields are cast only inside the branch that actionId selects. For actions 0 and 1,
 * target must be a WithdrawFundsActivity, view a MaterialCardView and extra the card list, and a
 * fixed option key is passed on. For any other action, target must be a BettingStatus, view the
 * HomeActivity and extra a Game. A mismatch between the id and the objects passed in only fails,
 * with a ClassCastException, when the user taps.
 */
package app.bidding;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.vellanix.R;
import com.vellanix.network.Game;
import com.vellanix.ui.GamePlayActivity;
import com.vellanix.ui.HomeActivity;
import com.vellanix.ui.WithdrawFundsActivity;

import java.util.List;
import java.util.Locale;

/**
 * Shared click handler: actions 0 and 1 pick a withdraw payment option,
 * any other action opens a game from the home screen.
 */
public final class ActionClickListener implements View.OnClickListener {
        /**
         * Only 0 and 1 are special; every other value, negatives included, takes the home-screen
         * branch.
         */
        public final int actionId;
        public final Object target;
        /**
         * This field holds a card in the withdraw branches but the HomeActivity in the default
         * branch; the KeyEvent.Callback type fits both, since Activity and View both implement it.
         */
        public final KeyEvent.Callback view;
        public final Object extra;

        @Override
        public final void onClick(View view) {
            switch (actionId) {
                case 0: {
                    WithdrawFundsActivity activity = (WithdrawFundsActivity) this.target;
                    MaterialCardView optionPhonepe = (MaterialCardView) this.view;
                    List allCards = (List) this.extra;
                    activity.selectPaymentOption(optionPhonepe, allCards, "phonepe");
                    return;
                }
                case 1: {
                    WithdrawFundsActivity activity = (WithdrawFundsActivity) this.target;
                    MaterialCardView optionBank = (MaterialCardView) this.view;
                    List allCards = (List) this.extra;
                    activity.selectPaymentOption(optionBank, allCards, "bank");
                    return;
                }
                default: {
                    BettingStatus actualMarketState = (BettingStatus) this.target;
                    HomeActivity activity = (HomeActivity) this.view;
                    Game game = (Game) this.extra;
                    // Enum constants are singletons, so == is enough; any state other than Closed
                    // falls through to opening the game.
                    if (actualMarketState == BettingStatus.Closed) {
                        // Closed markets only show their bid times in a bottom sheet.
                        BottomSheetDialog dialog = new BottomSheetDialog(activity);
                        View sheetView = activity.getLayoutInflater()
                                .inflate(R.layout.dialog_closed_market_bottom_sheet, null);
                        dialog.setContentView(sheetView);
                        // The show listener is attached before show() so that it is in place when
                        // the sheet first appears.
                        dialog.setOnShowListener(new BottomSheetShowListener(dialog));
                        TextView marketName = (TextView) sheetView.findViewById(R.id.tvMarketName);
                        String gameName = game.getGameName();
                        Locale locale = Locale.getDefault();
                        // Market names are shown upper-cased in the device's default locale, so
                        // "abc" displays as "ABC".
                        marketName.setText(gameName.toUpperCase(locale));
                        ((TextView) sheetView.findViewById(R.id.tvOpenBidTime)).setText(game.getOpenTime());
                        ((TextView) sheetView.findViewById(R.id.tvCloseBidTime)).setText(game.getCloseTime());
                        ((Button) sheetView.findViewById(R.id.btnClosedMarketOkay)).setOnClickListener(new BottomSheetDismissClickListener(dialog, 0));
                        dialog.show();
                    } else {
                        // Only CloseSessionOnly sets this flag; every other open state starts the
                        // game with false.
                        boolean closeSessionOnly = actualMarketState == BettingStatus.CloseSessionOnly;
                        Intent intent = new Intent(activity, GamePlayActivity.class);
                        // These key strings are the names under which the started screen receives
                        // the game data, so renaming one changes what it gets.
                        intent.putExtra("game_id", game.getId());
                        intent.putExtra("game_name", game.getGameName());
                        intent.putExtra("open_time", game.getOpenTime());
                        intent.putExtra("close_time", game.getCloseTime());
                        intent.putExtra("close_session_only", closeSessionOnly);
                        activity.startActivity(intent);
                    }
                    return;
                }
            }
        }

        /**
         * The arguments come in a different order from the fields: target, view, extra and then
         * the action id last.
         */
        public ActionClickListener(Object object, KeyEvent.Callback view, Object object2, int n) {
            this.actionId = n;
            this.target = object;
            this.view = view;
            this.extra = object2;
        }
    }
