/*
 * Suspension frame for FlowStep.invoke that keeps label, collector, pending value and last result
 * across a suspension. Resuming stores the result, sets the sign bit of label and calls
 * owner.invoke with a null collector.
 */
package flow;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChainContinuation extends ContinuationImpl {
   public int label;
   public Collector collector;
   public Object value;
   public Object result;
   public final FlowStep owner;

   public ChainContinuation(FlowStep ownerArg, ContinuationImpl completionArg) {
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
