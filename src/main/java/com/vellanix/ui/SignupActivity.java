/*
 * Sign-up screen: a user already marked as logged in is sent straight to the home screen.
 * Otherwise the screen loads its layout and views by resource name, hands the sign-up button's
 * clicks to a shared dispatcher, and lets the login link switch to the login screen.
 */
package com.vellanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.bidding.BaseActivity;
import app.bidding.ViewClickDispatcher;
import app.dialogs.PrefManager;

public final class SignupActivity extends BaseActivity {


    /**
     * These stay null when onCreate redirects a logged-in user, because that path returns before
     * any view is looked up.
     */
    public EditText etName, etMobile, etPin;
    public Button btnSignup;
    public TextView tvLogin;
    public ProgressBar progressBar;
    public PrefManager prefManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);

        // This check runs before setContentView, so a logged-in user never sees this layout and
        // the screen is closed so it is not left on the back stack.
        if (prefManager.prefs.getBoolean("is_logged_in", false)) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }

        // The layout and view ids are looked up by name at run time, so they must keep exactly
        // these names in the resources.
        setContentView(getResources().getIdentifier("activity_signup", "layout", getPackageName()));

        etName = (EditText) findViewById(getResources().getIdentifier("etName", "id", getPackageName()));
        etMobile = (EditText) findViewById(getResources().getIdentifier("etMobile", "id", getPackageName()));
        etPin = (EditText) findViewById(getResources().getIdentifier("etPin", "id", getPackageName()));
        btnSignup = (Button) findViewById(getResources().getIdentifier("btnSignup", "id", getPackageName()));
        tvLogin = (TextView) findViewById(getResources().getIdentifier("tvLogin", "id", getPackageName()));
        progressBar = (ProgressBar) findViewById(getResources().getIdentifier("progressBar", "id", getPackageName()));

        btnSignup.setOnClickListener(new ViewClickDispatcher(14, this));

        tvLogin.setOnClickListener(v -> {
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing here means pressing back from the login screen does not return to sign-up.
            finish();
        });
    }

    public final void setLoading(boolean loading) {
        // Disabling the button while loading stops a second sign-up request from starting before
        // the first one ends.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        btnSignup.setEnabled(!loading);
    }

    public final void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
