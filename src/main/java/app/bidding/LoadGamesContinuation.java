/*
 * Holds the suspended state of loadGamesWithRetry: the attempt count, the maximum number of
 * attempts, the last resumed result and the state-machine label. When resumed, it stores the
 * result and calls loadGamesWithRetry again with itself, so the function continues from the saved
 * label.
 */
package app.bidding;

import com.vellanix.ui.ChartsListActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
   c = "com.vellanix.ui.ChartsListActivity",
   f = "ChartsListActivity.kt",
   l = {79, 91},
   m = "loadGamesWithRetry"
)
public final class LoadGamesContinuation extends ContinuationImpl {
   public int attempt;
   public int maxAttempts;
   public Object result;
   public int label;
   public final ChartsListActivity activity;

   public LoadGamesContinuation(ChartsListActivity activity, Continuation<? super LoadGamesContinuation> completion) {
      super((Continuation) completion);
      this.activity = activity;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit of label is the Kotlin coroutine convention that tells the called
      // function it is resuming this continuation rather than making a fresh call.
      this.label |= Integer.MIN_VALUE;
      return ChartsListActivity.loadGamesWithRetry(this.activity, this);
   }
}
