/*
 * Suspension frame for the static ExtractorUtils.catchAll, keeping label, last result and a
 * Throwable cause. Resuming stores the result, sets the label's sign bit and calls catchAll with
 * three nulls and this frame.
 */
package flow;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ErrorContinuation extends ContinuationImpl {
   public int label;
   public Object result;
   public Throwable cause;

   public ErrorContinuation(Continuation completionArg) {
      super(completionArg);
   }

   @Override
   public final Object invokeSuspend(Object resultArg) {
      this.result = resultArg;
      this.label |= Integer.MIN_VALUE;
      return ExtractorUtils.catchAll(null, null, null, this);
   }
}
