/*
 * Shows a chart page in a WebView under a title bar with a back button. The title comes from the
 * "game_name" extra and the page address from the "chart_url" extra. The WebView is hidden, given
 * a white background and set up for JavaScript, DOM storage, a wide viewport and pinch zoom, then
 * handed ChartWebViewClient and ProgressChromeClient before any load starts. Back presses walk the
 * WebView's history before leaving, and onDestroy destroys the WebView before the base teardown.
 */
package com.vellanix.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellanix.R;

import app.bidding.BaseActivity;
import app.bidding.ChartWebViewClient;
import app.bidding.ProgressChromeClient;
import app.bidding.ViewClickDispatcher;

import kotlin.jvm.internal.Intrinsics;

public final class ChartActivity extends BaseActivity {
   public WebView webView;
   public ProgressBar progressBar;
   public TextView titleView;
   public ImageView backButton;

   @Override
   @SuppressLint({"SetJavaScriptEnabled"})
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_chart);
      View var10001 = this.findViewById(R.id.webView);
      Intrinsics.checkNotNullExpressionValue(var10001, "findViewById(R.id.webView)");
      this.webView = (WebView)var10001;
      View var10000 = this.findViewById(R.id.progressBar);
      Intrinsics.checkNotNullExpressionValue(var10000, "findViewById(R.id.progressBar)");
      this.progressBar = (ProgressBar)var10000;
      var10000 = this.findViewById(R.id.tvTitle);
      Intrinsics.checkNotNullExpressionValue(var10000, "findViewById(R.id.tvTitle)");
      this.titleView = (TextView)var10000;
      var10000 = this.findViewById(R.id.btnBack);
      Intrinsics.checkNotNullExpressionValue(var10000, "findViewById(R.id.btnBack)");
      this.backButton = (ImageView)var10000;
      // A missing extra falls back to "Chart", which shows as "Chart Panel Chart".
      String name = this.getIntent().getStringExtra("game_name");
      if (name == null) {
         name = "Chart";
      }

      String url = this.getIntent().getStringExtra("chart_url");
      // A missing URL becomes the empty string, which skips the load further down.
      if (url == null) {
         url = "";
      }

      TextView textView = this.titleView;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
         throw null;
      }

      // For example, a game_name of "Alpha" shows "Alpha Panel Chart".
      textView.setText(name + " Panel Chart");
      ImageView imageView = this.backButton;
      if (imageView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnBack");
         throw null;
      }

      imageView.setOnClickListener(new ViewClickDispatcher(0, this));

      WebView var5 = this.webView;
      if (var5 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("webView");
         throw null;
      }

      // INVISIBLE keeps the view's layout space while it is hidden. Nothing in this
      // method makes it visible again.
      var5.setVisibility(View.INVISIBLE);
      var5 = this.webView;
      if (var5 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("webView");
         throw null;
      }

      // The white background sets what shows behind the page content.
      var5.setBackgroundColor(Color.parseColor("#FFFFFF"));
      var5 = this.webView;
      if (var5 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("webView");
         throw null;
      }

      WebSettings sets = var5.getSettings();
      // Wide viewport together with overview mode zooms the page out to fit the screen width.
      sets.setJavaScriptEnabled(true);
      sets.setDomStorageEnabled(true);
      sets.setLoadWithOverviewMode(true);
      sets.setUseWideViewPort(true);
      // Built-in zoom with its on-screen controls hidden leaves pinch zoom as the only way to
      // zoom.
      sets.setBuiltInZoomControls(true);
      sets.setDisplayZoomControls(false);
      sets.setSupportZoom(true);
      var5 = this.webView;
      if (var5 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("webView");
         throw null;
      }

      // The clients are set before loadUrl, so they receive events from the first load.
      var5.setWebViewClient(new ChartWebViewClient(this));
      var5 = this.webView;
      if (var5 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("webView");
         throw null;
      }

      var5.setWebChromeClient(new ProgressChromeClient());
      // With an empty URL nothing loads and the WebView stays blank and invisible.
      if (url.length() > 0) {
         var5 = this.webView;
         if (var5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
         }

         var5.loadUrl(url);
      }

   }

   @Override
   public final void onBackPressed() {
      WebView var10000 = this.webView;
      if (var10000 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("webView");
         throw null;
      }

      // Each back press first steps back one page in the WebView, and the activity's default back
      // handling runs only once that history is empty.
      if (var10000.canGoBack()) {
         var10000 = this.webView;
         if (var10000 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
         }

         var10000.goBack();
      } else {
         super.onBackPressed();
      }

   }

   @Override
   public final void onDestroy() {
      WebView var10000 = this.webView;
      if (var10000 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("webView");
         throw null;
      }

      // The WebView is destroyed before super.onDestroy so it releases its resources while the
      // activity still exists.
      var10000.destroy();
      super.onDestroy();
   }

}
