package flow;

import internals.CollectState;

import sources.SourceFlow;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CollectContinuation extends ContinuationImpl {
   public int label;
   public CollectState state;
   public Object result;
   public final SourceFlow owner;

   public CollectContinuation(SourceFlow ownerArg, ContinuationImpl completionArg) {
      super(completionArg);
      this.owner = ownerArg;
   }

   @Override
   public final Object invokeSuspend(Object resultArg) {
      this.result = resultArg;
      // Sets only the sign bit of label and keeps its other bits, then
      // re-enters owner.invoke.
      this.label |= Integer.MIN_VALUE;
      return this.owner.invoke(null, this);
   }
}
