package app.dialogs;

import java.util.List;

@r5.e_2(c = "com.vellanix.utils.BetValidator", f = "BetValidator.kt", l = 82, m = "validateFresh")
public final class ValidateFreshContinuation extends r5.c_2 {
    public int state;
    public List bets;
    public RulesSource bet;
    public Object result;

    public final BetValidator outerValidator;
    public BetValidator validator;

    public ValidateFreshContinuation(BetValidator betValidator, p5.d_2<? super ValidateFreshContinuation> continuation) {
        super((p5.d_2) continuation);
        this.outerValidator = betValidator;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this as a resume, so validateFresh continues from the state
        // saved in this object. Its arguments are passed as null on this path.
        this.state |= Integer.MIN_VALUE;
        BetValidator betValidator = this.outerValidator;
        return betValidator.validateFresh(null, null, this);
    }
}
