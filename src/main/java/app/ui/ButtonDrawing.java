/*
 * Builds the players' controls in code. createIconButton wraps a PlaybackButton with a label and a
 * click action. iconButtonParams sizes such a button as a square in dp with 6 dp side margins.
 * createTopBar lines up back, a stretching title and two more buttons over a gradient. drawIcon
 * draws each kind from a centre and radius scaled to the view, so icons grow with the button. Its
 * paint colour switches with focus to stay visible against the white focused background from
 * createBackground.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Objects;

import app.handlers.RunnableClickListener;
import app.player.PlaybackButton;
import app.player.UiStyles;

/** The players' chrome: icon buttons drawn in code, their backgrounds, the top bar and the bottom shade. */
public abstract class ButtonDrawing {

    /** A round button: dark at rest, white when focused. */
    public static Drawable createBackground(Context context, boolean focused) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        // The resting fill is translucent black, so the video shows through behind the button.
        background.setColor(focused ? Color.WHITE : 0x66000000);
        // The border is 1 dp whatever the density: white when focused, faint white at rest.
        background.setStroke(UiStyles.dp(context, 1), focused ? Color.WHITE : 0x55FFFFFF);
        return background;
    }

    /** The shade under the bottom controls, or over the top bar when {@code top}. */
    public static Drawable createBottomGradient(boolean top) {
        // The dark end is listed first and the orientation flips with top, so the darkest edge
        // always sits at the screen edge and fades toward the middle.
        return new GradientDrawable(top ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{0xE6000000, 0x00000000});
    }

    /** A button showing the icon of {@code kind}, described by {@code label}, that runs {@code action}. */
    public static PlaybackButton createIconButton(Activity activity, String kind, String label, Runnable action) {
        PlaybackButton button = new PlaybackButton(activity, kind);
        button.setContentDescription(label);
        button.setOnClickListener(new RunnableClickListener(4, action));
        return button;
    }

    public static LinearLayout.LayoutParams iconButtonParams(Context context, int sizeDp) {
        // Width and height are equal, giving a square slot for the oval background.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UiStyles.dp(context, sizeDp), UiStyles.dp(context, sizeDp));
        params.leftMargin = UiStyles.dp(context, 6);
        params.rightMargin = UiStyles.dp(context, 6);
        return params;
    }

    /** Back, the title, then "open in another player" and the menu. */
    public static LinearLayout createTopBar(Activity activity, TextView title, Runnable back, Runnable openPlayer, Runnable menu) {
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = UiStyles.dp(activity, 24);
        bar.setPadding(padding, UiStyles.dp(activity, 16), padding, UiStyles.dp(activity, 28));
        bar.setBackground(createBottomGradient(true));
        bar.addView(createIconButton(activity, "back", "Indietro", back), iconButtonParams(activity, 44));
        title.setSingleLine(true);
        title.setPadding(UiStyles.dp(activity, 12), 0, UiStyles.dp(activity, 12), 0);
        // Zero width with weight 1 gives the title all the space the buttons leave, which pushes
        // the last two buttons to the right edge.
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(createIconButton(activity, "open", "Apri con un altro player", openPlayer), iconButtonParams(activity, 44));
        bar.addView(createIconButton(activity, "menu", "Menu", menu), iconButtonParams(activity, 44));
        return bar;
    }

    /** Draws the icon of {@code kind}: dark on a focused button, white otherwise. */
    public static void drawIcon(Canvas canvas, int w, int h, String kind, boolean focused, boolean playing, Paint paint) {
        paint.setColor(focused ? UiStyles.colorBackground : Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(Math.max(2f, w / 16f));
        // For a 64 × 48 view: cx = 32, cy = 24, r = 48 × 0.22 = 10.56.
        float cx = w / 2f, cy = h / 2f, r = Math.min(w, h) * 0.22f;
        Path path = new Path();
        switch (kind) {
            case "play":
                // While playing this draws pause bars: two bars, each 2r/3 wide, from cx − r to cx
                // − r/3 and from cx + r/3 to cx + r.
                if (playing) {
                    canvas.drawRect(cx - r, cy - r, cx - r / 3, cy + r, paint);
                    canvas.drawRect(cx + r / 3, cy - r, cx + r, cy + r, paint);
                } else {
                    // This is a right-pointing triangle, with its base at cx − 0.7r and its tip at
                    // cx + r.
                    path.moveTo(cx - r * 0.7f, cy - r);
                    path.lineTo(cx + r, cy);
                    path.lineTo(cx - r * 0.7f, cy + r);
                    canvas.drawPath(path, paint);
                }
                break;
            case "rewind":
            case "back":
                // A left-pointing triangle is shared by rewind and back.
                path.moveTo(cx + r * 0.6f, cy - r);
                path.lineTo(cx - r * 0.6f, cy);
                path.lineTo(cx + r * 0.6f, cy + r);
                canvas.drawPath(path, paint);
                break;
            case "forward":
            case "open":
                // A right-pointing triangle is shared by forward and open.
                path.moveTo(cx - r * 0.6f, cy - r);
                path.lineTo(cx + r * 0.6f, cy);
                path.lineTo(cx - r * 0.6f, cy + r);
                canvas.drawPath(path, paint);
                break;
            case "menu":
            case "episodes":
                // Three bars, each 2r wide and r/4 tall, are centred at cy − 0.7r, cy and cy +
                // 0.7r.
                for (int i = -1; i <= 1; i++) canvas.drawRect(cx - r, cy + i * r * 0.7f - r / 8, cx + r, cy + i * r * 0.7f + r / 8, paint);
                break;
            default:
                // captions, audio, quality and the rest: a word on the button.
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(h * 0.28f);
                // Other kinds show their first two letters in upper case, so "subs" gives "SU",
                // and an empty kind draws an empty word.
                String word = kind.equals("captions") ? "CC" : kind.equals("quality") ? "HD" : kind.equals("audio") ? "A" : kind.substring(0, Math.min(2, kind.length())).toUpperCase();
                // Drawing text positions its baseline, so moving it down by a third of the text
                // size puts the letters roughly at the vertical centre.
                canvas.drawText(word, cx, cy + paint.getTextSize() / 3, paint);
                break;
        }
    }

    public static boolean areEqual(Object first, Object second) {
        // Null-safe: two nulls are equal, and one null is unequal to anything else.
        return Objects.equals(first, second);
    }
}
