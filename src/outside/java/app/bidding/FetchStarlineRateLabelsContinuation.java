/*
 * Holds the suspended state of MainStarlineActivity's fetchStarlineRateLabels call between
 * suspension and resume. invokeSuspend stores the delivered value in secondResult and marks
 * suspendFlags with its sign bit. It then re-enters MainStarlineActivity.loadRates with this
 * object. firstResult is not written here; loadRates alone decides which stored value it reads
 * back.
 */
package app.bidding;

import com.vellanix.ui.MainStarlineActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.Continuation;

@DebugMetadata(c = "com.vellanix.ui.MainStarlineActivity", f = "MainStarlineActivity.kt", l = 202, m = "fetchStarlineRateLabels")
public final class FetchStarlineRateLabelsContinuation extends ContinuationImpl {
    public Object firstResult;
    public Object secondResult;
    public int suspendFlags;
    public final MainStarlineActivity activity;

    public FetchStarlineRateLabelsContinuation(MainStarlineActivity activity, Continuation<? super FetchStarlineRateLabelsContinuation> continuation) {
        super((Continuation) continuation);
        this.activity = activity;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.secondResult = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        return MainStarlineActivity.loadRates(activity, this);
    }
}
