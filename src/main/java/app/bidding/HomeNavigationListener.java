/*
 * Handles the home screen's navigation drawer and tells its swipe-to-refresh layout whether the
 * games list is scrolled. A drawer selection is routed by menu id to a screen, a WhatsApp contact,
 * the rules dialog, sharing, a video link or logout. Afterwards the drawer is closed for every id,
 * including unknown ones. The scroll callback lets a pull-to-refresh start only when the games
 * list is at its top. Both roles read fields of the one HomeActivity passed in, and each throws if
 * the drawer or the games list was never set.
 */
package app.bidding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialogs.RulesDialogs;

import com.google.android.material.navigation.NavigationView;
import com.vellanix.R;
import com.vellanix.ui.ChangePasswordActivity;
import com.vellanix.ui.ChartsListActivity;
import com.vellanix.ui.GameRatesActivity;
import com.vellanix.ui.HomeActivity;
import com.vellanix.ui.LanguageSelectActivity;
import com.vellanix.ui.LoginActivity;
import com.vellanix.ui.NoticeBoardActivity;
import com.vellanix.ui.NotificationsActivity;
import com.vellanix.ui.PassbookActivity;
import com.vellanix.ui.ProfileActivity;
import com.vellanix.ui.WalletActivity;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class HomeNavigationListener implements NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnChildScrollUpCallback {

    public final HomeActivity activity;

    public HomeNavigationListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        HomeActivity homeActivity = this.activity;
        Intrinsics.checkNotNullParameter(homeActivity, "this$0");
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        switch (menuItem.getItemId()) {
            case R.id.nav_change_mpin:
                homeActivity.openActivity(ChangePasswordActivity.class);
                break;
            case R.id.nav_charts:
                // Charts is launched with a plain intent rather than through openActivity, unlike
                // the other screen entries.
                homeActivity.startActivity(new Intent(homeActivity, ChartsListActivity.class));
                break;
            case R.id.nav_funds:
                homeActivity.openActivity(WalletActivity.class);
                break;
            case R.id.nav_game_rate:
                homeActivity.openActivity(GameRatesActivity.class);
                break;
            case R.id.nav_how_to_play:
            case R.id.nav_users_idea:
            case R.id.nav_whatsapp_group:
                // Three separate menu entries all lead to the same WhatsApp contact action.
                homeActivity.contactWhatsapp();
                break;
            case R.id.nav_language:
                homeActivity.openActivity(LanguageSelectActivity.class);
                break;
            case R.id.nav_logout:
                // Logout clears every key in this preference file. Other files read here, such as
                // app_settings_prefs, are left as they are.
                SharedPreferences sharedPreferences = homeActivity.getSharedPreferences("Sara 777_prefs", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
                sharedPreferences.edit().clear().apply();
                Intent intent = new Intent(homeActivity, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity in the task, so pressing
                // back from the login screen cannot return to home. finish then closes this
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                homeActivity.startActivity(intent);
                homeActivity.finish();
                break;
            case R.id.nav_notice:
                homeActivity.openActivity(NoticeBoardActivity.class);
                break;
            case R.id.nav_notification:
                homeActivity.openActivity(NotificationsActivity.class);
                break;
            case R.id.nav_passbook:
                homeActivity.openActivity(PassbookActivity.class);
                break;
            case R.id.nav_rules:
                RulesDialogs.showRulesDialog(homeActivity);
                break;
            case R.id.nav_settings:
                homeActivity.openActivity(ProfileActivity.class);
                break;
            case R.id.nav_share:
                // When the share link is null or blank, only a toast is shown.
                if (homeActivity.shareLink == null || StringsKt.isBlank(homeActivity.shareLink)) {
                    Toast.makeText(homeActivity, "Share link not available", 0).show();
                } else {
                    try {
                        Intent intent2 = new Intent("android.intent.action.SEND");
                        intent2.setType("text/plain");
                        intent2.putExtra("android.intent.extra.SUBJECT", "STAR GAMES - Play & Win!");
                        intent2.putExtra("android.intent.extra.TEXT", "Hey! Join STAR GAMES and start winning today! Download now: " + homeActivity.shareLink);
                        // The chooser asks the user to pick a target app. The shared text carries
                        // the share link after the fixed invitation message.
                        homeActivity.startActivity(Intent.createChooser(intent2, "Share via"));
                        break;
                    } catch (Exception unused) {
                        Toast.makeText(homeActivity, "Could not share", 0).show();
                        break;
                    }
                }
                break;
            case R.id.nav_videos:
                SharedPreferences sharedPreferences2 = homeActivity.getSharedPreferences("app_settings_prefs", 0);
                // The stored website value drives the videos entry. A missing key yields the empty
                // default.
                String website = sharedPreferences2.getString("website", "");
                String str = website == null ? null : StringsKt.trim((CharSequence) website).toString();
                if (str == null) {
                    str = "";
                }
                if (!(str.length() > 0)) {
                    str = "https://www.youtube.com";
                } else if (!StringsKt.startsWith(str, "http", false)) {
                    str = "https://".concat(str);
                }
                try {
                    homeActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                    break;
                } catch (Exception unused2) {
                    Toast.makeText(homeActivity, "Could not open videos", 0).show();
                    break;
                }
            default:
                break;
        }
        // Every branch, including ids not listed, ends here, so the drawer closes after each
        // selection and true marks the item as handled.
        DrawerLayout drawerLayout = homeActivity.drawerLayout;
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
            return true;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("drawerLayout");
            throw null;
        }
    }

    /**
     * Returning true blocks the refresh gesture. canScrollVertically(-1) is true while the games
     * list still has content above, so pull-to-refresh only starts with the list at its top.
     */
    @Override
    public final boolean canChildScrollUp(SwipeRefreshLayout layout, View child) {
        HomeActivity homeActivity = this.activity;
        Intrinsics.checkNotNullParameter(homeActivity, "this$0");
        Intrinsics.checkNotNullParameter(layout, "<anonymous parameter 0>");
        View view = homeActivity.gamesRecycler;
        if (view != null) {
            return view.canScrollVertically(-1);
        }
        Intrinsics.throwUninitializedPropertyAccessException("rvGames");
        throw null;
    }
}
