/*
 * Holds the suspension state for MainGaliDisawarActivity.fetchGaliRateLabels: the step number, the
 * last resumed value and saved local state. When resumed, it hands itself back to that static
 * method so the work continues.
 */
package app.bidding;

import com.vellanix.ui.MainGaliDisawarActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * The annotation links this state object to fetchGaliRateLabels for coroutine debugging tools.
 */
@DebugMetadata(c = "com.vellanix.ui.MainGaliDisawarActivity", f = "MainGaliDisawarActivity.kt", l = {236}, m = "fetchGaliRateLabels")
public final class FetchGaliRateLabelsContinuation extends ContinuationImpl {
	public final MainGaliDisawarActivity activity;
	public int label;
	public Object result;
	public Object savedState;

	public FetchGaliRateLabelsContinuation(MainGaliDisawarActivity activity, Continuation<? super FetchGaliRateLabelsContinuation> continuation) {
		super((Continuation) continuation);
		this.activity = activity;
	}

	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		// The resumed value is stored first, then label's sign bit is set while its lower bits
		// keep the step number. The same object is then passed back to fetchGaliRateLabels, which
		// receives label, result and savedState through it.
		this.label |= Integer.MIN_VALUE;
		return MainGaliDisawarActivity.fetchGaliRateLabels(this.activity, this);
	}
}
