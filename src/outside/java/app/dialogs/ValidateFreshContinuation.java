/*
 * Holds suspension state for BetValidator's validateFresh coroutine, keeping the bets, rules
 * source, validator and progress counter across a suspend point. Resuming it re-enters
 * validateFresh with itself as the continuation.
 */
package app.dialogs;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.vellanix.utils.BetValidator", f = "BetValidator.kt", l = 82, m = "validateFresh")
public final class ValidateFreshContinuation extends ContinuationImpl {
    public int state;
    public List bets;
    public RulesSource bet;
    public Object result;

    public final BetValidator outerValidator;
    public BetValidator validator;

    public ValidateFreshContinuation(BetValidator betValidator, Continuation<? super ValidateFreshContinuation> continuation) {
        super((Continuation) continuation);
        this.outerValidator = betValidator;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of state on each resume, then calls validateFresh with null arguments
        // and this object, whose fields carry the saved values and result.
        this.state |= Integer.MIN_VALUE;
        BetValidator betValidator = this.outerValidator;
        return betValidator.validateFresh(null, null, this);
    }
}
