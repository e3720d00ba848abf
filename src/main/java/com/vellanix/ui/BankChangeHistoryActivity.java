/*
 * Shows bank-change history under a toolbar restyled after the base setup. It draws a plain black
 * bold title from a string resource and replaces the drawer toggle with a back arrow that finishes
 * the activity. It then inflates its own layout into the content container and hides the base list
 * and empty state. The title and subtitle fields are empty because the toolbar text is set
 * directly.
 */
package com.vellanix.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellanix.R;

public final class BankChangeHistoryActivity extends BasePageActivity {
    public final String title = "";
    public final String subtitle = "";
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
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = (TextView) findViewById(R.id.tvToolbarTitle);
        // Removing any shader from the title's paint lets the solid color set below show as it is.
        textView.getPaint().setShader(null);
        textView.setText(getString(R.string.bank_change_history_title));
        textView.setTextColor(-16777216);
        textView.setTextSize(16.0f);
        textView.setTypeface(null, Typeface.BOLD);
        // The drawer indicator is turned off before the icon is set, so the back arrow replaces
        // the drawer toggle and a tap only closes this page.
        getDrawerToggle().setDrawerIndicatorEnabled(false);
        getToolbar().setNavigationIcon(R.drawable.ic_nav_back_dark);
        getToolbar().setNavigationOnClickListener(v -> finish());
        ViewGroup viewGroup = this.contentContainer;
        // The toolbar is already restyled by this point, so a missing container leaves the styled
        // toolbar over an empty page.
        if (viewGroup == null) {
            return;
        }
        viewGroup.addView(LayoutInflater.from(this).inflate(R.layout.activity_bank_change_history, viewGroup, false));
        // Hiding both base views leaves only the inflated history layout visible.
        getTransactionsList().setVisibility(View.GONE);
        getEmptyStateContainer().setVisibility(View.GONE);
    }
}
