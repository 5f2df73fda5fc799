/*
 * Plays a full-screen logo intro over a fixed 4600 ms timeline. A linear ValueAnimator started on
 * attach feeds progress from 0 to 1 through AnimationUpdater, and onDraw derives every effect from
 * that one value. In order these are a glow, converging streaks, a top-to-bottom logo wipe with
 * sheens, a letter-by-letter wordmark, outward sparks with a zoom, and a fade to black. finish()
 * runs the completion action once and frees the animator and media player; detaching only stops
 * them.
 */
package app.player;

import app.handlers.MainActivityAction;
import app.handlers.MultiClickListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.LinearInterpolator;

import it.obbemex.tv.MainActivity;

import java.util.Random;

/**
 * Animated logo intro.
 */
public final class IntroView extends View {
    /**
     * Progress thresholds below are fractions of this duration: 0.050 is 230 ms and 0.670 is about
     * 3.08 s.
     */
    private static final int INTRO_DURATION = 4600;
    private static final float CLIP_REVEAL_START = 0.050f;
    private static final float FLASH_START = 0.283f;

    private static final float EXPLOSION_START = 0.670f;
    private static final float BLACK_FADE_START = 0.920f;
    private static final int SPARK_COUNT = 120;
    public static final int[] SPARK_COLORS = new int[]{
            UiStyles.colorAccent, 0xffff425d, 0xffb0102a, 0xffff9a55, 0xffff6c75, 0xff5589c6, 0xff7a0b1e};

    public final Bitmap logo;
    public final boolean soundEnabled;
    public final MainActivityAction onFinished;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Runs 0 to 1 linearly; each frame's value lands in progress.
     */
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    public final Matrix matrix = new Matrix();
    public final RectF bounds = new RectF();
    /**
     * Built with unit radius at the origin; onDraw scales and moves it with matrix.
     */
    public final RadialGradient glowShader;
    /**
     * Spans y from -1 to 1 with the bright band in the middle; drawSheen scales, rotates and
     * places it.
     */
    public final LinearGradient sheenShader;
    /**
     * SRC_ATOP lets sheens paint only over logo pixels already in the layer.
     */
    public final PorterDuffXfermode xfermode;
    /**
     * Per-spark parameters used by both the streaks and the sparks, filled once in the
     * constructor.
     */
    public final float[] offsets = new float[SPARK_COUNT];
    public final float[] speeds = new float[SPARK_COUNT];
    public final float[] reaches = new float[SPARK_COUNT];
    public final float[] widths = new float[SPARK_COUNT];
    public final int[] colors = new int[SPARK_COUNT];
    /**
     * Set by AnimationUpdater before each invalidate; onDraw reads it only.
     */
    public float progress;
    public MediaPlayer player;
    /**
     * Makes finish() run once.
     */
    public boolean finished;

    public IntroView(MainActivity activity, MainActivityAction onFinished) {
        super(activity);
        glowShader = new RadialGradient(0f, 0f, 1f,
                new int[]{UiStyles.colorAccent, 0x55e5243b, 0x00e5243b}, new float[]{0f, 0.45f, 1f}, Shader.TileMode.CLAMP);
        sheenShader = new LinearGradient(0f, -1f, 0f, 1f,
                new int[]{0x00ffffff, 0xccffe4e1, 0x00ffffff}, null, Shader.TileMode.CLAMP);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        this.onFinished = onFinished;
        soundEnabled = activity.getSharedPreferences("obbemex_ui", Context.MODE_PRIVATE)
                .getBoolean("intro_sound", true);
        setBackgroundColor(Color.BLACK);
        setContentDescription("Novaplay. Premi OK per saltare l’introduzione.");
        setFocusable(true);
        setClickable(true);
        setOnClickListener(new MultiClickListener(this, 2));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2; // Decode the logo at half resolution.
        // With a missing or undecodable resource logo is null and onDraw draws nothing but the
        // black background.
        logo = BitmapFactory.decodeResource(activity.getResources(), 2131034311, options);
        textPaint.setTypeface(Typeface.create("sans-serif-black", Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Fixed seed: the spark layout is the same on every run.
        Random random = new Random(20261024);
        for (int i = 0; i < SPARK_COUNT; i++) {
            // Ranges: offsets -1..1 (side and distance from the centre), speeds 0.25..1, reaches
            // 0.55..1.45; about 18% of sparks get width 3.2, the rest 1..2.
            offsets[i] = random.nextFloat() * 2f - 1f;
            speeds[i] = 0.25f + random.nextFloat() * 0.75f;
            reaches[i] = 0.55f + random.nextFloat() * 0.90f;
            widths[i] = random.nextFloat() < 0.18f ? 3.2f : 1f + random.nextFloat();
            colors[i] = SPARK_COLORS[random.nextInt(SPARK_COLORS.length)];
        }
        animator.setDuration(INTRO_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new AnimationUpdater(this, 0));
    }

    /**
     * Clamps to [0, 1], so each effect rests at its start value before its window and at its end
     * value after.
     */
    public static float clamp01(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    /**
     * Eases 0..1 with a flat start and end: 0.25 maps to 0.15625 and 0.5 to 0.5. Callers pass
     * clamped values, since outside 0..1 the curve overshoots.
     */
    public static float smoothstep(float value) {
        return value * value * (3f - 2f * value);
    }

    /**
     * Maps the unit sheen gradient to halfHeight, rotation and centre, then fills bounds with it.
     * The caller sets the transfer mode, so the result depends on what is already in the layer.
     */
    public final void drawSheen(Canvas canvas, float x, float y, float rotation, float halfHeight, float intensity) {
        matrix.setScale(1f, halfHeight);
        matrix.postRotate(rotation);
        matrix.postTranslate(x, y);
        sheenShader.setLocalMatrix(matrix);
        shapePaint.setShader(sheenShader);
        shapePaint.setAlpha((int) (intensity * 255f));
        canvas.drawRect(bounds, shapePaint);
        shapePaint.setShader(null);
    }

    public final void finish() {
        // Repeat calls, from the animator reaching 1 or from elsewhere, return here, so onFinished
        // runs at most once.
        if (finished) {
            return;
        }
        finished = true;
        animator.cancel();
        releasePlayer();
        onFinished.run();
    }

    public final void releasePlayer() {
        if (player == null) {
            return;
        }
        // The field is cleared before stopping, so a re-entrant call, such as from the completion
        // listener, returns early.
        MediaPlayer current = player;
        player = null;
        try {
            // MediaPlayer.stop throws IllegalStateException in states where stopping is not
            // allowed; it is ignored so release still runs.
            current.stop();
        } catch (IllegalStateException ignored) {
        }
        current.release();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Stops animation and sound without calling onFinished; only finish() does that.
        animator.cancel();
        releasePlayer();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth(), height = getHeight();
        if (width <= 0 || height <= 0 || logo == null) {
            return;
        }
        // Timeline: the wipe runs 0.050 to 0.285; flashCharge is 1 at 0.283 and decays, reaching
        // about 0.33 at 0.383; explosion runs 0.670 to 0.920; screenFade drops from 1 to 0 between
        // 0.920 and 1.0.
        float clipReveal = smoothstep(clamp01((progress - CLIP_REVEAL_START) / 0.235f));
        float flashCharge = progress < FLASH_START
                ? 0f : (float) Math.exp(-(progress - FLASH_START) * 11f);
        float explosion = clamp01((progress - EXPLOSION_START) / 0.25f);
        float screenFade = 1f - clamp01((progress - BLACK_FADE_START) / 0.08f);

        float logoHeight = height * 0.52f;
        float logoWidth = logoHeight * logo.getWidth() / logo.getHeight();
        float centerX = width / 2f;
        float finalPivotY = height * 0.43f;
        // Zoom pivot sits 3.5% of the logo width right of centre at 43% of the height; the zoom
        // grows out of that point.
        float pivotX = centerX + logoWidth * 0.035000026f;
        float pivotY = finalPivotY + logoHeight * 0.0f;
        float centerY = height / 2f;
        // The logo moves from its pivot to the screen centre as the explosion progresses.
        float stageX = smoothstep(explosion) * (centerX - pivotX) + pivotX;
        float stageY = smoothstep(explosion) * (centerY - pivotY) + pivotY;
        // Cubic zoom up to 27x at full explosion, times a brief pulse of up to 3.5% from the
        // flash.
        float scale = (26f * explosion * explosion * explosion + 1f) * (0.035f * flashCharge + 1f);
        float glowIntensity = clamp01(progress / 0.25f);
        // The glow grows over the first quarter, swells with the flash and shrinks to nothing as
        // the explosion completes.
        float glowReach = (1f - explosion) * ((flashCharge * 0.45f + 0.3f) * glowIntensity);
        if (glowReach > 0f) {
            // Radial glow behind the logo.
            float glowRadius = height * 0.55f;
            // Scales the unit-radius shader to the circle's radius and centres it on the logo
            // position.
            matrix.setScale(glowRadius, glowRadius);
            matrix.postTranslate(centerX, finalPivotY);
            glowShader.setLocalMatrix(matrix);
            shapePaint.setShader(glowShader);
            shapePaint.setXfermode(null);
            shapePaint.setAlpha((int) (clamp01(glowReach) * 255f));
            canvas.drawCircle(centerX, finalPivotY, glowRadius, shapePaint);
            shapePaint.setShader(null);
        }
        // Vertical streaks converging on the centre.
        float rayProgress = clamp01(progress / 0.27f);
        if (rayProgress < 1f) {
            float rayBaseHalfHeight = height * 0.18f;
            // Every third spark, 40 in all, draws a streak that slides from its offset to the
            // centre by progress 0.27. Its alpha follows a sine, peaking at 140 times its speed
            // halfway through.
            for (int i = 0; i < SPARK_COUNT; i += 3) {
                float start = offsets[i] * width * 0.5f, x = centerX + start * (1f - smoothstep(rayProgress)),
                        halfHeight = (rayProgress + 0.3f) * (rayBaseHalfHeight * speeds[i]);
                shapePaint.setColor(colors[i]);
                shapePaint.setAlpha((int) (speeds[i] * (140 * Math.sin(rayProgress * Math.PI))));
                canvas.drawRect(x, centerY - halfHeight, x + widths[i], centerY + halfHeight, shapePaint);
            }
        }
        // Sparks flying outward from the centre.
        float sparkProgress = clamp01((progress - 0.620f) / 0.3f);
        if (sparkProgress > 0f) {
            float wind = smoothstep(sparkProgress);
            float sparkFade = 1f - clamp01((progress - 0.88f) / 0.1f);
            for (int i = 0; i < SPARK_COUNT; i++) {
                float distance = 0.04f + wind * 1.30f * reaches[i];
                float sx = centerX + distance * offsets[i] * width * 0.5f;
                // Sparks more than 10 px off either side are skipped.
                if (sx < -10f || sx > width + 10f) {
                    continue;
                }
                float sparkHalfHeight = ((1.1f * explosion + 0.2f) * speeds[i] + 0.08f) * height;
                // Width is scaled to a 1920-wide screen with a 1 px minimum: at full explosion a
                // 3.2-wide spark on a 1920 px screen is 32 px.
                float sparkWidth = Math.max(1f, (9f * explosion * explosion + 1f) * widths[i] * width / 1920f);
                shapePaint.setColor(colors[i]);
                float brightness = clamp01(3f * sparkProgress) * (170f * explosion + 60f) * sparkFade;
                // Brightness tops out at 230 and the speed factor at 1, so the alpha stays within
                // 0..255.
                int alpha = (int) ((speeds[i] * 0.55f + 0.45f) * brightness);
                shapePaint.setAlpha(alpha);
                canvas.drawRect(sx, centerY - sparkHalfHeight, sparkWidth + sx, centerY + sparkHalfHeight, shapePaint);
            }
        }
        // Logo revealed top to bottom, then zoomed toward the screen centre.
        float logoFade = clamp01(progress / 0.06f);
        // The logo fades out over the late explosion, from 0.55 to 0.90 of it.
        float maskFade = 1f - clamp01((explosion - 0.55f) / 0.35f);
        float logoAlpha = maskFade * logoFade;
        if (logoAlpha > 0f) {
            canvas.save();
            // Before the explosion stage equals the pivot, so this transform reduces to scaling
            // about the pivot; it later moves the pivot to screen centre.
            canvas.translate(stageX, stageY);
            canvas.scale(scale, scale);
            canvas.translate(-pivotX, -pivotY);
            float visibleHalfWidth = logoWidth / 2f, visibleHalfHeight = logoHeight / 2f;
            bounds.set(centerX - visibleHalfWidth, finalPivotY - visibleHalfHeight,
                    centerX + visibleHalfWidth, finalPivotY + visibleHalfHeight);
            // An offscreen layer so the SRC_ATOP sheens blend only with the logo drawn inside it,
            // not with the glow or streaks below.
            int save = canvas.saveLayer(bounds, null);
            // The wipe edge moves down the logo bounds as clipReveal goes from 0 to 1.
            float cut = bounds.top + bounds.height() * clipReveal;
            canvas.save();
            canvas.clipRect(bounds.left, bounds.top, bounds.right, cut);
            textPaint.setAlpha((int) (logoAlpha * 255f));
            canvas.drawBitmap(logo, null, bounds, textPaint);
            canvas.restore();
            shapePaint.setXfermode(xfermode);
            if (clipReveal > 0f && clipReveal < 1f) {
                // Sheen along the reveal edge.
                drawSheen(canvas, bounds.centerX(), cut, 0f, bounds.height() * 0.06f, logoAlpha);
            }
            // A second, slanted sheen sweeps left to right across the logo between 0.440 and
            // 0.610.
            float sheenProgress = clamp01((progress - 0.440f) / 0.17f);
            if (sheenProgress > 0f && sheenProgress < 1f) {
                drawSheen(canvas, bounds.left - bounds.width() * 0.4f
                                + bounds.width() * 1.8f * smoothstep(sheenProgress),
                        bounds.centerY(), -60f, bounds.width() * 0.12f, logoAlpha * 0.85f);
            }
            // Reset here, or later draws with shapePaint (the edge line, streaks and sparks of the
            // next frame) would still use SRC_ATOP.
            shapePaint.setXfermode(null);
            canvas.restoreToCount(save);
            // Thin bright line along the edge while the wipe is active.
            if (clipReveal > 0f && clipReveal < 1f) {
                shapePaint.setColor(0xffffbcb9);
                shapePaint.setAlpha((int) (logoAlpha * 120f));
                canvas.drawRect(bounds.left - bounds.width() * 0.15f, cut - 1.5f,
                        bounds.right + bounds.width() * 0.15f, cut + 1.5f, shapePaint);
            }
            canvas.restore();
        }
        // Wordmark, faded in letter by letter.
        float textFade = 1f - clamp01((progress - 0.630f) / 0.060f);
        // The wordmark shows from 0.300 and fades out between 0.630 and 0.690.
        if (progress >= 0.300f && textFade > 0f) {
            float fontSize = height * 0.072f;
            textPaint.setTextSize(fontSize);
            float zoom = smoothstep(clamp01((progress - 0.300f) / 0.300f));
            // Gap between letters narrows from 0.62 to 0.46 of the font size between 0.300 and
            // 0.600.
            float letterSpacing = fontSize * (0.62f - 0.16f * zoom);
            float total = 0f;
            int i;
            // Sums the eight glyph widths and the seven gaps between them, so the word can be
            // centred.
            for (i = 0; i < 8; i++) {
                total += textPaint.measureText("NOVAPLAY", i, i + 1) + (i < 7 ? letterSpacing : 0f);
            }
            float baseline = height * 0.82f, left = centerX - total / 2f;
            for (i = 0; i < 8; i++) {
                float glyphWidth = textPaint.measureText("NOVAPLAY", i, i + 1),
                        letterProgress = smoothstep(clamp01((progress
                                - 0.310f - i * 0.018f) / 0.060f));
                // Letters 5 to 7 are drawn in the accent colour, the rest in white.
                textPaint.setColor(i >= 5 ? UiStyles.colorAccent : Color.WHITE);
                textPaint.setAlpha((int) (letterProgress * 255f * textFade));
                canvas.drawText("NOVAPLAY", i, i + 1, left + glyphWidth / 2f,
                        baseline + fontSize * 0.4f * (1f - letterProgress), textPaint);
                left += glyphWidth + letterSpacing;
            }
            // Puts the shared paint back to full opacity for later draws.
            textPaint.setAlpha(255);
        }
        // Fade to black at the end.
        if (screenFade < 1f) {
            // At progress 0.96 this black overlay has alpha 127; at 1.0 it is opaque.
            canvas.drawColor(Color.argb((int) ((1f - screenFade) * 255f), 0, 0, 0));
        }
    }
}
