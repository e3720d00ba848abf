/*
 * Shows a bank-details form inside the content container that BasePageActivity provides. It binds
 * the holder, account, IFSC, bank and branch fields and the save button to fields of this
 * activity. When preferences hold a mobile, it raises the loading overlay and starts
 * FetchBankDetails on an IO coroutine, handing it the mobile and this activity. The constructor
 * fixes the title, subtitle and navigation ids that the overridden getters return.
 */
package com.vellanix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.vellanix.R;

import app.dialogs.PrefManager;
import app.bidding.FetchBankDetails;
import app.ui.listeners.ActionClickListener;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.jvm.internal.Intrinsics;

public final class BankDetailsActivity extends BasePageActivity {
   /**
    * Set once in the constructor and read only through the page getters below.
    */
   public final String title;
   public final String subtitle;
   public final int navFundsId;
   public final int bottomWalletId;
   /**
    * Each view field stays null until onCreate inflates the layout, and stays null for good if the
    * content container is null.
    */
   public EditText etHolder;
   public EditText etAccount;
   public EditText etIfsc;
   public EditText etBank;
   public EditText etBranch;
   public Button btnSave;
   public FrameLayout loadingOverlay;
   public PrefManager prefManager;

   @Override
   public final String getPageTitle() {
      return this.title;
   }

   @Override
   public final String getSubtitle() {
      return this.subtitle;
   }

   @Override
   public final Integer getInitialBottomItemId() {
      return null;
   }

   @Override
   public final int getDefaultBottomItemId() {
      return this.bottomWalletId;
   }

   @Override
   public final int getCheckedNavItemId() {
      return this.navFundsId;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Created before anything else in this method reads it, so the null check further down
      // cannot fail.
      this.prefManager = new PrefManager(this);
      ViewGroup container = this.contentContainer;
      // With no container no form is built, yet the fetch below still runs when a mobile is
      // stored. setLoadingVisible then does nothing because the overlay is null.
      if (container != null) {
         // Inflating with attachToRoot false still applies the container's layout params, and the
         // view is then added by hand on the next line.
         View view = LayoutInflater.from(this).inflate(R.layout.activity_bank_details, container, false);
         container.addView(view);
         View var10000 = view.findViewById(R.id.etAccountHolder);
         Intrinsics.checkNotNullExpressionValue(var10000, "view.findViewById(R.id.etAccountHolder)");
         this.etHolder = (EditText)var10000;
         var10000 = view.findViewById(R.id.etAccountNumber);
         Intrinsics.checkNotNullExpressionValue(var10000, "view.findViewById(R.id.etAccountNumber)");
         this.etAccount = (EditText)var10000;
         var10000 = view.findViewById(R.id.etIfsc);
         Intrinsics.checkNotNullExpressionValue(var10000, "view.findViewById(R.id.etIfsc)");
         this.etIfsc = (EditText)var10000;
         var10000 = view.findViewById(R.id.etBankName);
         Intrinsics.checkNotNullExpressionValue(var10000, "view.findViewById(R.id.etBankName)");
         this.etBank = (EditText)var10000;
         var10000 = view.findViewById(R.id.etBranch);
         Intrinsics.checkNotNullExpressionValue(var10000, "view.findViewById(R.id.etBranch)");
         this.etBranch = (EditText)var10000;
         var10000 = view.findViewById(R.id.btnSaveBank);
         Intrinsics.checkNotNullExpressionValue(var10000, "view.findViewById(R.id.btnSaveBank)");
         this.btnSave = (Button)var10000;
         // Unlike the other views, the overlay is not checked for null, which is why
         // setLoadingVisible tests it.
         this.loadingOverlay = (FrameLayout)view.findViewById(R.id.loadingOverlay);
         Button var10001 = this.btnSave;
         if (var10001 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSave");
            throw null;
         }

         var10001.setOnClickListener(new ActionClickListener(3, this));
      }

      PrefManager var3 = this.prefManager;
      if (var3 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("prefManager");
         throw null;
      }

      // With no stored mobile nothing is fetched, and the overlay keeps whatever visibility the
      // layout gives it. The mobile is the key the bank details are saved under.
      String uid = var3.getMobile();
      if (uid != null) {
         // The overlay is raised before the fetch starts, so it covers the whole load.
         // FetchBankDetails is given this activity as well as the mobile.
         this.setLoadingVisible(true);
         // Loads the saved bank details in the background.
         BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FetchBankDetails(uid, this, null));
      }

   }

   /**
    * true gives 0 (View.VISIBLE) and false gives 8 (View.GONE, which also frees the overlay's
    * layout space). Without an overlay the call is a no-op.
    */
   public final void setLoadingVisible(boolean isLoading) {
      FrameLayout ov = this.loadingOverlay;
      if (ov != null) {
         ov.setVisibility(isLoading ? 0 : 8);
      }

   }

   public BankDetailsActivity() {
      this.title = "Bank Details";
      this.subtitle = "Save your payout account";
      this.navFundsId = R.id.nav_funds;
      this.bottomWalletId = R.id.bottom_wallet;
   }
}
