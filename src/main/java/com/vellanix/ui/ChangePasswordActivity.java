/*
 * Replaces whatever the base page's content container holds with a change-password form. It binds
 * the current, new and confirm password fields, the button and a progress bar, each checked
 * non-null. A click on the button goes to a ChangePasswordClickListener that holds this activity.
 * The constructor sets the title, subtitle and the navigation and bottom-bar ids returned by the
 * getters.
 */
package com.vellanix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.bidding.ChangePasswordClickListener;
import com.vellanix.R;

import kotlin.jvm.internal.Intrinsics;

public final class ChangePasswordActivity extends BasePageActivity {
   public final String title;
   public final String subtitle;
   public final int navChangeMpinId;
   public final int bottomHomeId;
   /**
    * These stay null until onCreate runs, and stay null if the content container is null.
    */
   public EditText currentPassword;
   public EditText newPassword;
   public EditText confirmPassword;
   public Button changeButton;
   public ProgressBar progressBar;

   @Override
   public final String getPageTitle() {
      return this.title;
   }

   @Override
   public final String getSubtitle() {
      return this.subtitle;
   }

   @Override
   public final int getCheckedNavItemId() {
      return this.navChangeMpinId;
   }

   @Override
   public final int getDefaultBottomItemId() {
      return this.bottomHomeId;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ViewGroup container = this.contentContainer;
      // A null container leaves the page empty, with no views bound and no click listener set.
      if (container != null) {
         // Clearing first makes the inflated form the container's only child.
         container.removeAllViews();
         View view = LayoutInflater.from(this).inflate(R.layout.activity_change_password, container, false);
         container.addView(view);
         View var10000 = view.findViewById(R.id.etCurrentPassword);
         Intrinsics.checkNotNullExpressionValue(var10000, "view.findViewById(R.id.etCurrentPassword)");
         this.currentPassword = (EditText)var10000;
         var10000 = view.findViewById(R.id.etNewPassword);
         Intrinsics.checkNotNullExpressionValue(var10000, "view.findViewById(R.id.etNewPassword)");
         this.newPassword = (EditText)var10000;
         var10000 = view.findViewById(R.id.etConfirmPassword);
         Intrinsics.checkNotNullExpressionValue(var10000, "view.findViewById(R.id.etConfirmPassword)");
         this.confirmPassword = (EditText)var10000;
         var10000 = view.findViewById(R.id.btnChangePassword);
         Intrinsics.checkNotNullExpressionValue(var10000, "view.findViewById(R.id.btnChangePassword)");
         this.changeButton = (Button)var10000;
         // The progress bar is checked like the inputs, so a layout without this id fails here.
         var10000 = view.findViewById(R.id.progressBar);
         Intrinsics.checkNotNullExpressionValue(var10000, "view.findViewById(R.id.progressBar)");
         this.progressBar = (ProgressBar)var10000;
         Button var5 = this.changeButton;
         if(var5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnChangePassword");
            throw null;
         }

         // The listener receives the whole activity, not single fields.
         var5.setOnClickListener(new ChangePasswordClickListener(this));
      }

   }

   /**
    * The nav and bottom ids are resource ids read from R at construction.
    */
   public ChangePasswordActivity() {
      this.title = "Change Password";
      this.subtitle = "Update your password";
      this.navChangeMpinId = R.id.nav_change_mpin;
      this.bottomHomeId = R.id.bottom_home;
   }
}
