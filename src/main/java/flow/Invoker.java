/*
 * Single-method contract that takes a collector and the continuation frame to resume through,
 * returning an Object result.
 */
package flow;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public interface Invoker {

    Object invoke(Collector collector, ContinuationImpl continuationCallback);
}
