package flow;

import channels.SendChannel;
import channels.SendSource;

import coroutines.Continuation;

import suspend.ContinuationCallback;

public final class SendContinuation extends ContinuationCallback {
   public boolean flag;
   public int label;
   public SendChannel channel;
   public SendSource source;
   public Collector collector;
   public Object result;

   public SendContinuation(Continuation completionArg) {
      super(completionArg);
   }

   @Override
   public final Object invokeSuspend(Object resultArg) {
      this.result = resultArg;
      this.label |= -2147483648;
      // Re-enters ExtractorUtils.send with null and false arguments; channel, source and collector
      // are held in this object's fields.
      return ExtractorUtils.send(null, null, false, this);
   }
}
