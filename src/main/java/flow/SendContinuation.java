/*
 * Suspension frame for the static ExtractorUtils.send, keeping a flag, a SendChannel, a
 * SendSource, a collector and the last result. It has no owner, so resuming passes null, null and
 * false plus this frame to send after setting the label's sign bit.
 */
package flow;

import kotlinx.coroutines.channels.SendChannel;
import channels.SendSource;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SendContinuation extends ContinuationImpl {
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
      this.label |= Integer.MIN_VALUE;
      return ExtractorUtils.send(null, null, false, this);
   }
}
