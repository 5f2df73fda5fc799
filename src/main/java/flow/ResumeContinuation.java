package flow;

import async.SendBuffer;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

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
      this.label |= -2147483648;
      // The value returned by invoke is discarded: this caller always receives
      // COROUTINE_SUSPENDED, whatever invoke returned.
      this.owner.invoke(null, this);
      return CoroutineSingletons.COROUTINE_SUSPENDED;
   }
}
