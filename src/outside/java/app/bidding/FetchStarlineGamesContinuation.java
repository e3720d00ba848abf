/*
 * Holds the suspended state of MainStarlineActivity's fetchStarlineGames call, which the
 * DebugMetadata names, across four resume points. On resume, invokeSuspend stores the delivered
 * value in result and sets the sign bit of suspendFlags. It then re-enters
 * MainStarlineActivity.fetchGames with itself, letting that function tell a resume from a fresh
 * call and continue where it stopped.
 */
package app.bidding;

import com.vellanix.ui.MainStarlineActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.Continuation;

@DebugMetadata(c = "com.vellanix.ui.MainStarlineActivity", f = "MainStarlineActivity.kt", l = { 145, 153, 158, 164 }, m = "fetchStarlineGames")
public final class FetchStarlineGamesContinuation extends ContinuationImpl {
    public Object result;
    public int page;
    public int count;
    public int index;
    public int suspendFlags;
    public final MainStarlineActivity activity;

    public FetchStarlineGamesContinuation(MainStarlineActivity activity, Continuation<? super FetchStarlineGamesContinuation> continuation) {
        super((Continuation) continuation);
        this.activity = activity;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendFlags = Integer.MIN_VALUE | this.suspendFlags;
        return MainStarlineActivity.fetchGames(activity, this);
    }
}
