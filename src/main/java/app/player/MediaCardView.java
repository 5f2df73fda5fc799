/*
 * Builds a rounded media tile: a centre-cropped image fills the card, a top-to-bottom dark
 * gradient covers it, and a title with an optional one-line subtitle sits at the bottom. The same
 * rounded drawable factory makes the filled background and the outlined foreground border.
 * setFocusHighlight swaps that border for a thicker white one and raises the card while focused.
 * The compact flag enlarges the title and its left padding.
 */
package app.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.obbemex.tv.MainActivity;

public final class MediaCardView extends FrameLayout {
    public final ImageView imageView;
    public final LinearLayout contentLayout;
    public final TextView titleView;
    public final TextView subtitleView;

    public MediaCardView(MainActivity activity, String title, String subtitle, boolean compact) {
        super(activity);
        // Clips children, including the image, to the background's rounded outline.
        setClipToOutline(true);
        setBackground(createBackground(activity, 0xff202630));

        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View shade = new View(activity);
        // Darkens from clear at the top to near-opaque at the bottom, behind the text block.
        shade.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x0010161d, 0x4010161d, 0xec0c1016, 0xff0c1016}));
        addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Compact cards get 20 dp left padding instead of 12, and their title size is 28 instead
        // of 16.
        contentLayout.setPadding(UiStyles.dp(activity, compact ? 20 : 12), UiStyles.dp(activity, 12),
                UiStyles.dp(activity, 12), UiStyles.dp(activity, 12));

        titleView = UiStyles.createTitleView(compact ? 28 : 16, activity, title);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        contentLayout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        subtitleView = UiStyles.createTextView(activity, subtitle, 12, 0xffc0c3ca);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams subtitleLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subtitleLayout.topMargin = UiStyles.dp(activity, 4);
        contentLayout.addView(subtitleView, subtitleLayout);

        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Foreground border drawn above the image and text; a transparent fill gives the grey 1 dp
        // stroke.
        setForeground(createBackground(activity, Color.TRANSPARENT));
    }

    public static GradientDrawable createBackground(Context context, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(UiStyles.dp(context, 10));
        // Only a transparent fill gets a visible grey stroke; filled backgrounds get an invisible
        // one.
        drawable.setStroke(UiStyles.dp(context, 1), fillColor == Color.TRANSPARENT ? 0xff41464f : Color.TRANSPARENT);
        return drawable;
    }

    public final void setFocusHighlight(boolean visible) {
        // Rebuilt on each call: 2 dp white border and 6 dp elevation while visible, otherwise the
        // same 1 dp grey border with no elevation as at construction.
        GradientDrawable foreground = createBackground(getContext(), Color.TRANSPARENT);
        foreground.setStroke(UiStyles.dp(getContext(), visible ? 2 : 1),
                visible ? Color.WHITE : 0xff41464f);
        setForeground(foreground);
        setElevation(UiStyles.dp(getContext(), visible ? 6 : 0));
    }
}
