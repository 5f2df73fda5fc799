package app.proxy;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MatchResultTask extends LinkedHashMap {
    public final int mode;

    public MatchResultTask(int initialCapacity, float loadFactor, boolean accessOrder, int mode) {
        super(initialCapacity, loadFactor, accessOrder);
        this.mode = mode;
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry entry) {
        return switch (mode) {
            case 0 -> size() > 64;
            default -> size() > 4;
        };
    }
}
