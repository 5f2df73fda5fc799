/*
 * Turns a candidate media item into an int key measured against a stored operand, with the kind
 * given at construction choosing the rule.
 */
package app.proxy;

import java.util.function.ToIntFunction;

import app.model.MediaItem;
import app.util.StreamUtils;

public final class ItemKeyComparator implements ToIntFunction {
    public final int kind;
    public final Object operand;

    public ItemKeyComparator(Object operand, int kind) {
        this.kind = kind;
        this.operand = operand;
    }

    @Override
    public int applyAsInt(Object candidate) {
        // The operand must be a MediaItem for kind 0 and a String for any other kind, or the cast
        // throws ClassCastException; kind 0 yields 0 on equal urls and 1 otherwise.
        switch (kind) {
            case 0: {
                MediaItem item = (MediaItem) operand;
                return ((MediaItem) candidate).url.equals(item.url) ? 0 : 1;
            }
            default:
                return StreamUtils.matchScore((String) operand, (MediaItem) candidate);
        }
    }
}
