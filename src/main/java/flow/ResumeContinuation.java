/*
 * Suspension frame for ResumeOwner.invoke. Besides label and result it keeps a ResumeOwner
 * collector, a target Collector, a ResumeState, a SendBuffer and a value across suspension.
 * Resuming stores the result, sets the label's sign bit and calls owner.invoke(null, this).
 */
package flow;

import async.SendBuffer;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
   public int label;
   public ResumeOwner collector;
   public Collector target;
   public ResumeState state;
   public SendBuffer buffer;
   public Object value;
   public Object result;
   public final ResumeOwner owner;

   public ResumeContinuation(ResumeOwner ownerArg, ContinuationImpl completionArg) {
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
