package app.bidding;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;

import com.vellanix.ui.ChartActivity;

/**
 * Called when the injected chart script has run; schedules a follow-up action
 * on the main thread shortly afterwards.
 */
public final class ChartScriptCallback implements ValueCallback {
    public final ChartActivity activity;

    public ChartScriptCallback(ChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Object result) {
        // The result holds the script's return value. Nothing below depends on it.
        // ActionRunnable is given code 16 and the activity, and runs 150 ms later on the main
        // thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            activity.progressBar.setVisibility(View.GONE);
            activity.webView.setVisibility(View.VISIBLE);
        }, 150L);
    }
}
