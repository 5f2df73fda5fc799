/*
 * apply ignores both key and mode and returns a new ArrayList on each call, so no two keys share a
 * list.
 */
package app.proxy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Mode 1 starts an empty list for a key that has none. */
public final class StoreFunction implements Function<String, List<String>> {
    public final int mode;

    public StoreFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public List<String> apply(String key) {
        return new ArrayList<>();
    }
}
