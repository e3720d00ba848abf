/*
 * Shows the deposits the user has made. It reads the stored mobile number from a private
 * preferences file and, only when the number is present, launches DepositHistoryTask on the IO
 * dispatcher within the activity's lifecycle scope. Its overrides supply the title, the subtitle,
 * the navigation items and the empty-state text.
 */
package com.vellanix.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import actions.DepositHistoryTask;

import com.vellanix.R;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class AddFundsHistoryActivity extends BasePageActivity {
    public final String title = "Add Funds History";
    public final String subtitle = "Deposits you have made";
    public final int navItemId = R.id.nav_funds;
    public final int bottomNavItemId = R.id.bottom_wallet;

    @Override
    public final int getDefaultBottomItemId() {
        return bottomNavItemId;
    }

    @Override
    public final int getCheckedNavItemId() {
        return navItemId;
    }

    @Override
    public final String getSubtitle() {
        return subtitle;
    }

    @Override
    public final String getPageTitle() {
        return title;
    }

    @Override
    public final Integer getHeaderIconRes() {
        return null;
    }

    /**
     * These two resources give the text shown when the page has no entries to list.
     */
    @Override
    public final int getEmptyStateSubtitleRes() {
        return R.string.empty_state_deposit_subtitle;
    }

    @Override
    public final int getEmptyStateTitleRes() {
        return R.string.empty_state_deposit_title;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file name and the "user_mobile" key must match whatever stores the number. When it
        // is absent, no task starts and nothing is fetched.
        SharedPreferences sharedPreferences = getSharedPreferences("Sara 777_prefs", MODE_PRIVATE);
        String mobile = sharedPreferences.getString("user_mobile", null);
        if (mobile != null) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),
                    Dispatchers.getIO(), CoroutineStart.DEFAULT, new DepositHistoryTask(mobile, this, null));
        }
    }
}
