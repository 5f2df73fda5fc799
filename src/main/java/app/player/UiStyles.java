/*
 * Shared palette and factory methods for the app's native screens, building every view in code and
 * sizing it through dp. Each factory draws its background with createRoundedBackground and
 * attaches a focus listener whose unfocused look equals the initial one, so a focus change only
 * swaps colours. createBackButton and createOptionButton start from createButton and replace its
 * text size, background, focus listener and layout params. createIconButton and createRoundedLayer
 * cover icon buttons and underlined focus backgrounds.
 */
package app.player;

import app.handlers.FocusStyler;
import app.handlers.RunnableClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import it.obbemex.tv.MainActivity;

/** Stili e primitive UI riutilizzabili fra le schermate native. */
public abstract class UiStyles {
    public static final int colorBackground = Color.rgb(14, 17, 23);
    public static final int colorSurface = Color.rgb(31, 31, 35);
    public static final int colorMuted = Color.rgb(174, 174, 182);
    public static final int colorAccent = Color.rgb(229, 36, 59);
    public static final int highlightColor = Color.rgb(255, 209, 102);
    
    public static int dp(Context context, int value) {
        // Multiplies by display density and rounds to the nearest pixel: 28dp at density 1.5 gives
        // 42px, and 1dp at 0.75 gives 1px.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public static void applyFadingEdge(ScrollView scrollView) {
        scrollView.setVerticalFadingEdgeEnabled(true);
        // A 48dp fade at the edges shows that content continues past them.
        scrollView.setFadingEdgeLength(dp(scrollView.getContext(), 48));
    }

    public static Button createButton(Context context, String text, Runnable callback) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextSize(14);
        button.setSingleLine(true);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setGravity(Gravity.CENTER);
        // The platform minimums are cleared so the padding and the 44dp height set below decide
        // the size.
        button.setMinHeight(0); button.setMinimumHeight(0);
        button.setMinWidth(0); button.setMinimumWidth(0);
        button.setPadding(dp(context, 14), dp(context, 8), dp(context, 14), dp(context, 8));
        button.setTextColor(Color.WHITE);
        button.setBackground(createRoundedBackground(context, colorSurface, 0));
        // The initial surface fill and white text equal the unfocused state of StyledFocusListener
        // mode 0.
        button.setOnFocusChangeListener(new StyledFocusListener(button, context, 0));
        button.setOnClickListener(new RunnableClickListener(4, callback));
        // Default params for a LinearLayout parent; a caller that adds the button with its own
        // params replaces them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(context, 44));
        params.bottomMargin = dp(context, 10);
        button.setLayoutParams(params);
        return button;
    }

    /**
     * The text size comes first here, before the context.
     */
    public static TextView createTitleView(int textSize, Context context, String text) {
        TextView view = createTextView(context, text, textSize, Color.WHITE);
        view.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        return view;
    }



    /**
     * The int size goes to setTextSize(float), which reads it as sp.
     */
    public static TextView createTextView(Context context, String text, int textSize, int textColor) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(textSize);
        view.setTextColor(textColor);
        view.setFontFeatureSettings("kern");
        return view;
    }

    public static void addButtonRow(LinearLayout parent, Button... buttons) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Each button gets width 0 and weight 1, so the row is split equally, with 12dp gaps
        // between neighbours and none after the last. Three buttons give three equal columns and
        // two gaps.
        for (int i = 0; i < buttons.length; i++) {
            Button button = buttons[i];
            // Row buttons may wrap to two lines, unlike createButton's single line.
            button.setSingleLine(false);
            button.setMaxLines(2);
            button.setTextSize(14);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(context, 52), 1f);
            if (i < buttons.length - 1) {
                params.rightMargin = dp(context, 12);
            }
            row.addView(button, params);
        }
        // An empty array still adds an empty row with its 12dp bottom margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dp(context, 12);
        parent.addView(row, params);
    }

    public static Button createBackButton(Activity owner, Runnable onBack) {
        Button button = createButton(owner, "\u2039 Indietro", onBack);
        button.setTextSize(13);
        // Fully transparent fill; a stroke of 0 means no border.
        button.setBackground(createRoundedBackground(owner, 0x00000000, 0));
        button.setOnFocusChangeListener(new FocusStyler(button, owner, 3));
        button.setTextColor(colorMuted);
        // These params replace createButton's, so the back button is 40dp tall with no bottom
        // margin.
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(owner, 40)));
        return button;
    }

    public static Button createOptionButton(MainActivity owner, String text, boolean selected, Runnable callback) {
        Button button = createButton(owner, text, callback);
        button.setTextSize(13);
        // Long labels stop at 300dp and end in the ellipsis set by createButton.
        button.setMaxWidth(dp(owner, 300));
        // Selected options get a dark red fill with a 2dp accent border; others get the surface
        // fill with a grey border. The same fill goes to StyledFocusChangeListener, so losing
        // focus restores it.
        int backgroundColor = selected ? 0xFF3F181F : colorSurface;
        int strokeColor = selected ? colorAccent : 0xFF44444C;
        button.setBackground(createRoundedBackground(owner, backgroundColor, strokeColor));
        button.setOnFocusChangeListener(new StyledFocusChangeListener(button, owner, backgroundColor, selected));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(owner, 40));
        params.rightMargin = dp(owner, 10);
        params.bottomMargin = dp(owner, 10);
        button.setLayoutParams(params);
        return button;
    }

    public static GradientDrawable createRoundedBackground(Context context, int fillColor, int strokeColor) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(fillColor);
        background.setCornerRadius(dp(context, 6));
        // A stroke colour of 0 means no border, so fully transparent black cannot serve as a
        // border colour. Any other value draws a 2dp border.
        if (strokeColor != 0) {
            background.setStroke(dp(context, 2), strokeColor);
        }
        return background;
    }

    public static ImageButton createIconButton(MainActivity owner, int iconRes, String contentDescription, boolean selected, Runnable callback) {
        ImageButton button = new ImageButton(owner);
        button.setImageResource(iconRes);
        button.setContentDescription(contentDescription);
        button.setFocusable(true);
        button.setClickable(true);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setPadding(dp(owner, 10), dp(owner, 8), dp(owner, 10), dp(owner, 8));
        // Selected icons sit on the surface fill with a white tint; others sit on a transparent
        // fill with a muted tint, matching StyledFocusChangeListener mode 1 when unfocused.
        int backgroundColor = selected ? colorSurface : Color.TRANSPARENT;
        button.setImageTintList(ColorStateList.valueOf(selected ? Color.WHITE : colorMuted));
        button.setBackground(createRoundedBackground(owner, backgroundColor, 0));
        button.setOnFocusChangeListener(new StyledFocusChangeListener(button, selected, owner, backgroundColor, 1));
        button.setOnClickListener(new RunnableClickListener(3, callback));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(owner, 44), dp(owner, 40));
        params.rightMargin = dp(owner, 8);
        button.setLayoutParams(params);
        return button;
    }

    public static LayerDrawable createRoundedLayer(MainActivity activity, boolean selected, boolean isFocused) {
        // Focus adds a dark fill and a translucent grey border. Unfocused, both are transparent,
        // and since a transparent stroke equals 0, no border is drawn.
        int fillColor = isFocused ? 0xFF242830 : Color.TRANSPARENT;
        int strokeColor = isFocused ? 0x997D838E : Color.TRANSPARENT;
        GradientDrawable fillLayer = createRoundedBackground(activity, fillColor, strokeColor);
        GradientDrawable indicatorLayer = new GradientDrawable();
        indicatorLayer.setColor(selected ? Color.WHITE : Color.TRANSPARENT);
        indicatorLayer.setCornerRadius(dp(activity, 1));
        LayerDrawable layeredDrawable = new LayerDrawable(new Drawable[] { fillLayer, indicatorLayer });
        // Layer 1 is a 48x2dp bar pinned to the bottom centre, white when selected and transparent
        // otherwise. A focused, selected item shows the fill, border and bar; an unfocused,
        // selected one shows only the bar.
        layeredDrawable.setLayerGravity(1, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        layeredDrawable.setLayerSize(1, dp(activity, 48), dp(activity, 2));
        return layeredDrawable;
    }

    public static void addSectionTitle(LinearLayout root, String text) {
        TextView title = createTitleView(18, root.getContext(), text);
        // 18dp above and 12dp below separate the heading from neighbouring sections.
        title.setPadding(0, dp(root.getContext(), 18), 0, dp(root.getContext(), 12));
        root.addView(title);
    }
}
