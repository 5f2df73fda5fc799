package app.proxy;

import java.util.function.ToLongFunction;

public final class ExpiryExtractor implements ToLongFunction {
    @Override
    public final long applyAsLong(Object obj) {
        return ((TimedValue) obj).expiresAt;
    }
}
