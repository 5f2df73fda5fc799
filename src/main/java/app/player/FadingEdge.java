/*
 * Paints two fading bands at the ends of a scroll view's visible window, each shaded from the
 * given colour to transparent. setSize must run first because it stores the view size and builds
 * both gradient shaders. drawEdges then scales each band's opacity by how much content is still
 * hidden on that side. The horizontal flag picks left/right bands over top/bottom ones.
 */
package app.player;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public final class FadingEdge {
    public final int size;
    public final int color;
    public final boolean horizontal;
    public final Paint startPaint = new Paint();
    public final Paint endPaint = new Paint();
    public int width;
    public int height;

    public FadingEdge(int size, int color, boolean horizontal) {
        this.size = size;
        this.color = color;
        this.horizontal = horizontal;
    }

    /**
     * start is the scroll offset; the canvas is in content coordinates, so translating by it keeps
     * the bands on the visible window.
     */
    public final void drawEdges(Canvas canvas, int start, int startExtent, int endExtent) {
        // Opacity is proportional to the hidden distance, capped at size: with size 64 and 32 px
        // hidden, ratio 0.5 gives alpha 128, and a negative extent clamps to 0.
        float ratio = Math.min(1f, startExtent / (float) size);
        ratio = Math.max(0f, ratio);
        startPaint.setAlpha(Math.round(255 * ratio));
        ratio = Math.min(1f, endExtent / (float) size);
        ratio = Math.max(0f, ratio);
        endPaint.setAlpha(Math.round(255 * ratio));
        canvas.save();
        if (horizontal) {
            canvas.translate(start, 0f);
        } else {
            canvas.translate(0f, start);
        }
        // A band with zero alpha is skipped, so a fully scrolled end shows no fade.
        if (startPaint.getAlpha() > 0) {
            canvas.drawRect(0f, 0f, horizontal ? size : width, horizontal ? height : size, startPaint);
        }
        if (endPaint.getAlpha() > 0) {
            canvas.drawRect(horizontal ? width - size : 0f, horizontal ? 0f : height - size, width, height, endPaint);
        }
        canvas.restore();
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Same RGB with zero alpha, so the gradient fades out without shifting hue.
        int transparent = color & 0x00ffffff;
        int span = horizontal ? width : height;
        startPaint.setShader(horizontal
                ? new LinearGradient(0f, 0f, size, 0f, color, transparent, Shader.TileMode.CLAMP)
                : new LinearGradient(0f, 0f, 0f, size, color, transparent, Shader.TileMode.CLAMP));
        // The end gradient is anchored at span - size, matching the end band's rectangle in
        // drawEdges.
        endPaint.setShader(horizontal
                ? new LinearGradient(span - size, 0f, span, 0f, transparent, color, Shader.TileMode.CLAMP)
                : new LinearGradient(0f, span - size, 0f, span, transparent, color, Shader.TileMode.CLAMP));
    }
}
