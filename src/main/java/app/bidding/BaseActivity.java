/*
 * Base screen class that wraps the activity's context with LocaleUtils before any resources load,
 * and re-applies system bar colours after every setContentView call. Each content-setting override
 * calls scheduleDecorRefresh, which reads createThemeConfig on a later UI-thread pass and paints
 * the status and navigation bars from it. Subclasses change bar styling by overriding
 * createThemeConfig. They can also open a bottom-sheet support dialog through
 * openContactOptionsDialog.
 */
package app.bidding;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import app.dialogs.LocaleUtils;
import app.dialogs.ViewInsetsHelper;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.vellanix.R;
import kotlin.jvm.internal.Intrinsics;

public class BaseActivity extends AppCompatActivity {

    public static final int INITIAL_FLAG = 0;

    @Override
    public final void attachBaseContext(Context newBase) {
        Intrinsics.checkNotNullParameter(newBase, "newBase");
        // Wrapping happens here, before any resources are read, so every string and layout this
        // activity loads resolves through the wrapped context.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        scheduleDecorRefresh();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        scheduleDecorRefresh();
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        scheduleDecorRefresh();
    }

    /**
     * Posting to the decor view defers the styling until after the current layout work, so it runs
     * after setContentView has returned. Each call queues one more pass.
     */
    public final void scheduleDecorRefresh() {
        getWindow().getDecorView().post(() -> {
            // Applies the bar colours and icon style of createThemeConfig().
            ViewInsetsHelper.SystemBarStyle style = createThemeConfig();
            getWindow().setStatusBarColor(style.getStatusBarColor());
            getWindow().setNavigationBarColor(style.getNavBarColor());
            View decor = getWindow().getDecorView();
            // A true light-icons value clears the light-status-bar flag so icons are drawn light,
            // and false sets it so icons are drawn dark. All other visibility bits are kept as
            // they were.
            decor.setSystemUiVisibility(style.getLightStatusBarIcons() ? decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        });
    }

    /**
     * The support sheet that the fair-play notice opens: calling support dials the contact number
     * from the backend (GenericClickListener's default kind).
     */
    public final void openContactOptionsDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.dialog_contact_options);
        dialog.findViewById(R.id.btnContactCall).setOnClickListener(new GenericClickListener(this, -1, dialog));
        dialog.findViewById(R.id.btnContactClose).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Default style gives both bars the same colour with light icons. A subclass override is
     * picked up by the next scheduleDecorRefresh pass.
     */
    public ViewInsetsHelper.SystemBarStyle createThemeConfig() {
        return new ViewInsetsHelper.SystemBarStyle(
                Color.parseColor("#8E0038"),
                Color.parseColor("#8E0038"),
                true
        );
    }
}
