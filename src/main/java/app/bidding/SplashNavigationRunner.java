/*
 * Splash-screen step posted with a mode. Mode 0 swaps any running logo animation for an endless
 * alpha pulse on the logo image. Any other mode picks the next screen from stored preferences,
 * starts it with a fade and finishes the splash. That screen is language selection when no
 * language was explicitly chosen; otherwise it is home for a logged-in user and login for everyone
 * else.
 */
package app.bidding;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.vellanix.ui.HomeActivity;
import com.vellanix.ui.LanguageSelectActivity;
import com.vellanix.ui.LoginActivity;
import com.vellanix.ui.SplashActivity;

import java.util.List;

import app.dialogs.LocaleUtils;
import app.dialogs.PrefManager;
import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;

public final class SplashNavigationRunner implements Runnable {
    public final int mode;
    public final SplashActivity activity;

    public SplashNavigationRunner(SplashActivity splashActivity, int mode) {
        this.mode = mode;
        this.activity = splashActivity;
    }

    @Override
    public void run() {
        SplashActivity splash = this.activity;
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(splash, "this$0");
                Animator animator = splash.logoAnimator;
                if (animator != null) {
                    // Cancelling the previous animator first keeps two animators from driving the
                    // logo at once.
                    animator.cancel();
                }
                View view = splash.ivSplashLogo;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivSplashLogo");
                    throw null;
                }
                view.setAlpha(1.0f);
                View view2 = splash.ivSplashLogo;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivSplashLogo");
                    throw null;
                }
                // Alpha and rotation are reset so the pulse starts from a fully visible, upright
                // logo, whatever the earlier animation left behind.
                view2.setRotation(0.0f);
                ImageView imageView = splash.ivSplashLogo;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivSplashLogo");
                    throw null;
                }
                ObjectAnimator pulseAnimator = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1.0f, 0.18f);
                pulseAnimator.setDuration(380L);
                // -1 repeats without end and REVERSE fades back up, so opacity swings from 1.0 to
                // 0.18 and back every 760 ms.
                pulseAnimator.setRepeatCount(-1);
                pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
                pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                // The pulse is stored so that the next run of this mode cancels it at the top.
                splash.logoAnimator = pulseAnimator;
                pulseAnimator.start();
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(splash, "this$0");
                // Reading the language list makes sure its holder is initialised
                List<Triple<String, String, String>> list = LocaleUtils.LANGUAGES;
                Intent intent;
                // The flag is read from lang_prefs with a false default, so a fresh install goes
                // to language selection first.
                if (!splash.getApplicationContext()
                        .getSharedPreferences("lang_prefs", 0)
                        .getBoolean("language_explicitly_chosen", false)) {
                    intent = new Intent(splash, LanguageSelectActivity.class);
                } else {
                    PrefManager prefManager = splash.prefManager;
                    if (prefManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefManager");
                        throw null;
                    }
                    // A missing is_logged_in key counts as logged out and leads to login.
                    intent = prefManager.prefs.getBoolean("is_logged_in", false)
                            ? new Intent(splash, HomeActivity.class)
                            : new Intent(splash, LoginActivity.class);
                }
                splash.startActivity(intent);
                // The fade replaces the default transition. finish removes the splash, so pressing
                // back does not return to it.
                splash.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                splash.finish();
                break;
            }
        }
    }
}
