/*
 * Suspension frame for MatchResultTask.collect that keeps a task, a value and the last result
 * between suspensions. On resumption it records the result, sets the sign bit of label without
 * clearing its other bits and calls owner.collect with a null value and itself.
 */
package flow;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReceiveContinuation extends ContinuationImpl {
   public int label;
   public MatchResultTask task;
   public Object result;
   public Object value;
   public final MatchResultTask owner;

   public ReceiveContinuation(MatchResultTask ownerArg, Continuation completionArg) {
      super(completionArg);
      this.owner = ownerArg;
   }

   @Override
   public final Object invokeSuspend(Object resultArg) {
      this.result = resultArg;
      this.label |= Integer.MIN_VALUE;
      return this.owner.collect(null, this);
   }
}
