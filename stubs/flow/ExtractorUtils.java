// Stand-in for the kotlinx.coroutines flow operators that the continuations in flow/ re-enter (named only by them, and nothing starts them): plain, no behaviour.
package flow;

import kotlin.coroutines.Continuation;

public final class ExtractorUtils {
    private ExtractorUtils() {
    }

    public static Object catchAll(Object collector, Object flow, Object handler, Continuation continuation) {
        return null;
    }

    public static Object send(Object channel, Object source, boolean flag, Continuation continuation) {
        return null;
    }
}
