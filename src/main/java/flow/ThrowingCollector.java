/*
 * Collector that fails on its first use. collect ignores both its value and its continuation and
 * throws the stored cause unchanged, checked or not, by way of sneakyThrow.
 */
package flow;

import kotlin.coroutines.Continuation;

public final class ThrowingCollector implements Collector {

    public final Throwable cause;


    public ThrowingCollector(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public final Object collect(Object obj, Continuation continuation) {
        // sneakyThrow throws before it can return, so the outer throw is never reached; it only
        // gives collect a statement that ends the method.
        throw sneakyThrow(this.cause);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
