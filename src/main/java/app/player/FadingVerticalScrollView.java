/*
 * Vertical scroll view that paints a 48 dp FadingEdge over its content after normal drawing. Each
 * draw passes the scroll offset as the hidden amount above and the child's overflow below the
 * viewport, so each fade shows only while content extends past that side. Size changes rebuild the
 * edge's gradients.
 */
package app.player;

import android.graphics.Canvas;
import android.view.View;
import android.widget.ScrollView;

import it.obbemex.tv.MainActivity;

public final class FadingVerticalScrollView extends ScrollView {
    public final FadingEdge fadingEdge;

    public FadingVerticalScrollView(MainActivity activity, int color) {
        super(activity);
        fadingEdge = new FadingEdge(UiStyles.dp(activity, 48), color, false);
        setWillNotDraw(false);
    }

    @Override
    public int getVerticalFadingEdgeLength() {
        return fadingEdge.size;
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        View child = getChildCount() == 0 ? null : getChildAt(0);
        // Content still hidden below: a child bottom of 1500 with scrollY 300 and height 1000
        // leaves 200; at the end of the scroll it is 0 or less, so that band is hidden.
        int bottomGap = child == null ? 0
                : child.getBottom() + getPaddingBottom() - getScrollY() - getHeight();
        fadingEdge.drawEdges(canvas, getScrollY(), getScrollY(), bottomGap);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        fadingEdge.setSize(width, height);
    }
}
