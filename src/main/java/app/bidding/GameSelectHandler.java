/*
 * Kotlin function object that turns a selected starline Game into an Intent for GamePlayActivity
 * and starts it from the held MainStarlineActivity.
 */
package app.bidding;

import android.content.Intent;

import com.vellanix.network.Game;
import com.vellanix.ui.GamePlayActivity;
import com.vellanix.ui.MainStarlineActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class GameSelectHandler extends Lambda<Unit> implements Function1<Object, Unit> {
    public final MainStarlineActivity activity;

    public GameSelectHandler(MainStarlineActivity activity) { super(1); this.activity = activity; }

    /** Opens the play screen for the selected starline game. */
    @Override public final Unit invoke(Object item) {
        // The item must be a Game; anything else throws ClassCastException before any screen
        // opens.
        Game game = (Game) item;
        Intent intent = new Intent(activity, GamePlayActivity.class);
        intent.putExtra("game_id", game.getId());
        intent.putExtra("game_name", game.getGameName());
        intent.putExtra("open_time", game.getOpenTime());
        intent.putExtra("close_time", game.getCloseTime());
        // Both flags are constant on this path: close_session_only is always false and is_starline
        // is always true for games chosen here.
        intent.putExtra("close_session_only", false);
        intent.putExtra("is_starline", true);
        activity.startActivity(intent);
        return Unit.INSTANCE;
    }
}
