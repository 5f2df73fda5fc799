/*
 * Receiver of flow values: collect takes one value plus the continuation to resume through.
 */
package flow;

import kotlin.coroutines.Continuation;

public interface Collector {

    Object collect(Object value, Continuation continuation);
}
