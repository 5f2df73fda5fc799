/*
 * Suspension frame for ToStringHelper.invoke, keeping a collector, a CollectState, a
 * ToStringHelper scope and the last result between suspensions. On resumption it records the
 * result, sets the sign bit of label and re-enters owner.invoke with a null collector and itself.
 */
package flow;

import helpers.ToStringHelper;

import internals.CollectState;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ScopeContinuation extends ContinuationImpl {
   public int label;
   public Collector collector;
   public CollectState state;
   public ToStringHelper scope;
   public Object result;
   public final ToStringHelper owner;

   public ScopeContinuation(ToStringHelper ownerArg, ContinuationImpl completionArg) {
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
