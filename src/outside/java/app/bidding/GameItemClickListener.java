/*
 * Click listener for game rows shared by the Starline and Gali Disawar lists; option chooses which
 * adapter type the stored adapter is cast to. The click reaches the adapter's onGameClick only
 * when enabled is false. The Gali Disawar callback also receives Boolean.FALSE as a second
 * argument.
 */
package app.bidding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.network.Game;
import com.vellanix.ui.MainGaliDisawarActivity;
import com.vellanix.ui.MainStarlineActivity;

public final class GameItemClickListener implements View.OnClickListener {
    public final int option;
    public final boolean enabled;
    public final RecyclerView.Adapter adapter;
    public final Game game;

    public GameItemClickListener(boolean z, RecyclerView.Adapter adapter, Game game, int i) {
        this.option = i;
        this.enabled = z;
        this.adapter = adapter;
        this.game = game;
    }

    @Override
    public final void onClick(View view) {
        if (this.option != 0) {
            MainStarlineActivity.GameAdapter starlineAdapter = (MainStarlineActivity.GameAdapter) this.adapter;
            // A true enabled value skips the callback, so tapping the row does nothing.
            if (!this.enabled) {
                starlineAdapter.onGameClick.invoke(this.game);
            }
        } else {
            MainGaliDisawarActivity.GaliSlotAdapter galiAdapter = (MainGaliDisawarActivity.GaliSlotAdapter) this.adapter;
            if (!this.enabled) {
                galiAdapter.onGameClick.invoke(this.game, Boolean.FALSE);
            }
        }
    }
}
