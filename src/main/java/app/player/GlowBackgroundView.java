/*
 * Decorative background, hidden from accessibility, that fills the view with a radial glow and
 * then overlays four faint diagonal outlined bars. All positions are fractions of the current
 * width and height, so the pattern scales with the view. The same paint serves both passes, so its
 * shader, style and colour are switched between them.
 */
package app.player;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

public final class GlowBackgroundView extends View {

    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GlowBackgroundView(Activity activity) {
        super(activity);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        glowPaint.setStyle(Paint.Style.FILL);
        // The glow is centred at 82% of the width and 30% of the height with a radius of 65% of
        // the width; it is rebuilt every frame so it follows size changes.
        RadialGradient gradient = new RadialGradient(
                width * 0.82f,
                height * 0.30f,
                width * 0.65f,
                new int[]{0x663f1020, 0x151d0e17, 0x000d0d0f},
                null,
                Shader.TileMode.CLAMP
        );
        glowPaint.setShader(gradient);
        canvas.drawRect(0, 0, width, height, glowPaint);
        // Cleared so the stroke pass below draws in plain colour instead of the gradient.
        glowPaint.setShader(null);

        canvas.save();
        // The bars are tilted -24 degrees about a point at 82% of the width and half the height.
        canvas.rotate(-24f, width * 0.82f, height * 0.5f);
        glowPaint.setStrokeWidth(1.5f);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setColor(0x183e2935);
        // Bars are 10% of the width wide and start 12% apart (the first spans 55% to 65%); they
        // overrun the top and bottom by 20% so the tilted ends stay off-screen.
        for (int i = 0; i < 4; i++) {
            float offset = i * 0.12f;
            canvas.drawRoundRect((0.55f + offset) * width, -height * 0.2f, (offset + 0.65f) * width, height * 1.2f, 20, 20, glowPaint);
        }
        canvas.restore();
    }
}
