// Stand-in for media3's DefaultTimeBar (media3 is not served): a plain bar that keeps its colours and
// key step; the player's position is not drawn.
package androidx.media3.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class DefaultTimeBar extends View {
    /** The scrubber's scale while it animates. */
    public float O = 1f;
    /** The area the scrubber covers, redrawn as it animates. */
    public final Rect a = new Rect();
    public long keyTimeIncrement = 10_000;

    public DefaultTimeBar(Context context, AttributeSet attributes) {
        super(context, attributes);
        setFocusable(true);
    }

    /**
     * The colour setters do nothing here; media3's repaint with them.
     */
    public void setPlayedColor(int color) {
    }

    public void setScrubberColor(int color) {
    }

    public void setBufferedColor(int color) {
    }

    public void setUnplayedColor(int color) {
    }

    /**
     * There is no positive-value check here, unlike media3's.
     */
    public void setKeyTimeIncrement(long increment) {
        keyTimeIncrement = increment;
    }
}
