/*
 * Horizontal scroll view that draws a 64 dp FadingEdge over its content after normal drawing. Each
 * draw measures how far content extends past the left and right of the viewport and passes those
 * distances to the edge, which fades each side accordingly. Size changes are forwarded so the edge
 * can rebuild its gradients.
 */
package app.player;

import android.graphics.Canvas;
import android.view.View;
import android.widget.HorizontalScrollView;

import it.obbemex.tv.MainActivity;

public final class FadingHorizontalScrollView extends HorizontalScrollView {
    public final FadingEdge fadingEdge;

    public FadingHorizontalScrollView(MainActivity activity, int color) {
        super(activity);
        fadingEdge = new FadingEdge(UiStyles.dp(activity, 64), color, true);
        // Required so draw() runs for this container and the edges get painted.
        setWillNotDraw(false);
    }

    @Override
    public int getHorizontalFadingEdgeLength() {
        return fadingEdge.size;
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        View child = getChildCount() == 0 ? null : getChildAt(0);
        // Content still hidden to the right: a child right of 1000, scrollX 200 and width 600
        // leave 200; with no child it is 0 and the right fade is hidden.
        int rightGap = child == null ? 0
                : child.getRight() + getPaddingRight() - getScrollX() - getWidth();
        fadingEdge.drawEdges(canvas, getScrollX(), getScrollX(), rightGap);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        fadingEdge.setSize(width, height);
    }
}
