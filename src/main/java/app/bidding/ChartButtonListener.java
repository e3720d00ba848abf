/*
 * Opens the chart screen for one game from HomeActivity. When showChart is false, a click does
 * nothing. A null or empty chart URL shows a short "not available" toast and stops. A present URL
 * starts ChartActivity with the game name and the URL as extras.
 */
package app.bidding;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.vellanix.R;
import com.vellanix.network.Game;
import com.vellanix.ui.ChartActivity;
import com.vellanix.ui.HomeActivity;

public final class ChartButtonListener implements android.view.View.OnClickListener {
    public final HomeActivity activity;

    public final Game game;

    public final boolean showChart;

    public ChartButtonListener(Game game, HomeActivity activity, boolean showChart) {
        this.showChart = showChart;
        this.activity = activity;
        this.game = game;
    }

    public final void onClick(View v) {
        if (showChart) {
            final Context ctx = activity;
            final Game g = game;
            String url = g.getChartUrl();
            // Null is turned into the empty string, so one length check covers both missing cases.
            if (url == null) url = "";
            if (url.length() == 0) {
                Toast.makeText(ctx, ctx.getString(R.string.chart_not_available), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(ctx, ChartActivity.class);
            // ChartActivity receives the game name and the URL under the keys "game_name" and
            // "chart_url".
            intent.putExtra("game_name", g.getGameName());
            intent.putExtra("chart_url", url);
            ctx.startActivity(intent);
        }
    }
}
