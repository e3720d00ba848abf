/*
 * A two-argument Kotlin action that starts GamePlayActivity for a chosen game from
 * MainGaliDisawarActivity. The first argument must be a Game and the second a Boolean. The game's
 * id, name, open time and close time go into the intent together with the close-only flag.
 */
package app.bidding;

import android.content.Context;
import android.content.Intent;

import com.vellanix.network.Game;
import com.vellanix.ui.GamePlayActivity;
import com.vellanix.ui.MainGaliDisawarActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OpenGamePlayAction extends Lambda<Unit> implements Function2<Object, Object, Unit> {
    public final MainGaliDisawarActivity activity;

    public OpenGamePlayAction(MainGaliDisawarActivity activity) {
        super(2);
        this.activity = activity;
    }

    @Override
    public final Unit invoke(Object gameObj, Object closeOnly) {
        Game game = (Game) gameObj;
        // Unboxing throws if the second argument is null, and the cast throws if it is not a
        // Boolean.
        boolean closeOnlyBool = (Boolean) closeOnly;
        Intrinsics.checkNotNullParameter(game, "g");
        Context ctx = activity;
        Intent intent = new Intent(ctx, GamePlayActivity.class);
        intent.putExtra("game_id", game.getId());
        intent.putExtra("game_name", game.getGameName());
        intent.putExtra("open_time", game.getOpenTime());
        intent.putExtra("close_time", game.getCloseTime());
        intent.putExtra("close_session_only", closeOnlyBool);
        // Every launch from here sets is_gali_disawar to true, whichever game is passed.
        intent.putExtra("is_gali_disawar", true);
        ctx.startActivity(intent);
        return Unit.INSTANCE;
    }
}
