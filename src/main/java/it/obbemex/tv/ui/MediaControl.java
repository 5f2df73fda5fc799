/*
 * A focusable image button that draws its own icon instead of an image: the background comes from
 * ButtonDrawing, focus changes go to a FocusDispatcher, and every redraw hands ButtonDrawing the
 * tag as the icon kind, the focus state and a pause flag taken from the content description.
 */
package it.obbemex.tv.ui;

import app.handlers.FocusDispatcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

import java.util.Locale;

import app.ui.ButtonDrawing;

public final class MediaControl extends ImageButton {
    /**
     * One Paint is kept and reused on every redraw, so no allocation happens in onDraw.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MediaControl(Context context, AttributeSet attributes) {
        super(context, attributes);
        setFocusable(true);
        // Zero minimums and padding leave the size to the layout params.
        setMinimumWidth(0);
        setMinimumHeight(0);
        setPadding(0, 0, 0, 0);
        setBackground(ButtonDrawing.createBackground(context, false));
        setOnFocusChangeListener(new FocusDispatcher(
                this, 4));
    }

    /**
     * super.onDraw is not called; only the icon drawn here appears.
     */
    @Override public final void onDraw(Canvas canvas) {
        // Locale.ROOT keeps matching independent of the device language. A null description
        // becomes "null", which never contains "paus".
        String label = String.valueOf(getContentDescription()).toLowerCase(Locale.ROOT);
        // A missing tag becomes the text "null", which is still passed as the kind.
        String kind = String.valueOf(getTag());
        ButtonDrawing.drawIcon(canvas, getWidth(), getHeight(), kind,
                hasFocus(), label.contains("paus"), paint);
    }
}
