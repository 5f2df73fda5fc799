/*
 * Suspension frame for DebugLogger.collect that carries a state object, a logger and the last
 * result across suspension. Resuming records the result, sets the sign bit of label while keeping
 * its other bits, then calls owner.collect(null, this).
 */
package flow;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RetryContinuation extends ContinuationImpl {
   public int label;
   public Object state;
   public DebugLogger logger;
   public Object result;
   public final DebugLogger owner;

   public RetryContinuation(DebugLogger ownerArg, Continuation completionArg) {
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
