package flow;

import suspend.ContinuationCallback;

/**
 * One call per invocation; the returned object is passed back to the caller unchanged.
 */
public interface Invoker {

    Object invoke(Collector collector, ContinuationCallback continuationCallback);
}
