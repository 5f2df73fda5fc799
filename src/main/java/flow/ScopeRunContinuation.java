/*
 * Suspension frame for ToStringHelper.invoke that keeps a MatchResultTask and the last result
 * across suspension. Resuming records the result, ORs the sign bit into label and calls
 * owner.invoke(null, this).
 */
package flow;

import helpers.ToStringHelper;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ScopeRunContinuation extends ContinuationImpl {
   public int label;
   public MatchResultTask task;
   public Object result;
   public final ToStringHelper owner;

   public ScopeRunContinuation(ToStringHelper ownerArg, ContinuationImpl completionArg) {
      super(completionArg);
      this.owner = ownerArg;
   }

   @Override
   public final Object invokeSuspend(Object resultArg) {
      this.result = resultArg;
      this.label |= Integer.MIN_VALUE;
      return this.owner.invoke(null, this);
   }
}
