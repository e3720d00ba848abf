/*
 * Continuation for the suspending fetchGaliDisawarGames of MainGaliDisawarActivity, holding that
 * function's state across its suspension points. On resume, invokeSuspend stores the result and
 * calls the function again with itself.
 */
package app.bidding;

import com.vellanix.ui.MainGaliDisawarActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.vellanix.ui.MainGaliDisawarActivity", f = "MainGaliDisawarActivity.kt", l = {157, 165, 169, 175}, m = "fetchGaliDisawarGames")
public final class FetchGaliDisawarContinuation extends ContinuationImpl {
    public int I$0;
    public int I$1;
    public int I$2;
    public Object result;
    public int label;
    public final MainGaliDisawarActivity activity;

    public FetchGaliDisawarContinuation(MainGaliDisawarActivity mainGaliDisawarActivity, Continuation<? super FetchGaliDisawarContinuation> completion) {
        super((Continuation) completion);
        this.activity = mainGaliDisawarActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this object as resuming, so the function reuses it instead of
        // creating a new continuation, and reads label to continue where it stopped.
        this.label |= Integer.MIN_VALUE;
        return MainGaliDisawarActivity.fetchGaliDisawarGames(this.activity, this);
    }
}
