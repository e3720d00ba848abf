/*
 * Web chrome client whose progress callback only calls the base class, so it adds no progress
 * handling of its own.
 */
package app.bidding;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ProgressChromeClient extends WebChromeClient {

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
    }
}
