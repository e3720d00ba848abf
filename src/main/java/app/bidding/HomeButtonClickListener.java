/*
 * Click handler shared by several home-screen buttons; the action code given at construction picks
 * the behaviour. Code 0 opens add-funds with a from_home extra, 1 opens the Telegram support link,
 * 2 opens withdrawal, and any other value opens notifications. Each branch starts its activity
 * from the stored HomeActivity.
 */
package app.bidding;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.vellanix.ui.AddFundsActivity;
import com.vellanix.ui.HomeActivity;
import com.vellanix.ui.NotificationsActivity;
import com.vellanix.ui.WithdrawFundsActivity;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class HomeButtonClickListener implements View.OnClickListener {

    public final int action;
    public final HomeActivity activity;

    public HomeButtonClickListener(HomeActivity homeActivity, int mode) {
        this.activity = homeActivity;
        this.action = mode;
    }

    @Override
    public void onClick(View view) {
        HomeActivity homeActivity = this.activity;
        switch (action) {
            case 0: {
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                Intent intent = new Intent(homeActivity, AddFundsActivity.class);
                // Only this branch adds an extra, with from_home set to true.
                intent.putExtra("from_home", true);
                homeActivity.startActivity(intent);
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                // A missing or whitespace-only link shows a toast and opens nothing.
                if (homeActivity.telegramLink == null || StringsKt.isBlank(homeActivity.telegramLink)) {
                    Toast.makeText(homeActivity, "Telegram support not available", 0).show();
                } else {
                    try {
                        // A telegramLink value starting with "http" is used as is. Any other value
                        // is appended to the t.me prefix as a user name.
                        Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(StringsKt.startsWith(homeActivity.telegramLink, "http", false) ? homeActivity.telegramLink : "https://t.me/" + homeActivity.telegramLink));
                        homeActivity.startActivity(intent2);
                    } catch (Exception unused) {
                        // If the view intent cannot be started, for example because no app can
                        // open the link, a toast is shown instead of a crash.
                        Toast.makeText(homeActivity, "Could not open Telegram", 0).show();
                    }
                }
                break;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                Intent intent4 = new Intent(homeActivity, WithdrawFundsActivity.class);
                homeActivity.startActivity(intent4);
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                Intent intent3 = new Intent(homeActivity, NotificationsActivity.class);
                homeActivity.startActivity(intent3);
                break;
            }
        }
    }
}
