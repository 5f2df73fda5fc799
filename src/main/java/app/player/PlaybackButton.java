/*
 * Button that paints an icon from ButtonDrawing instead of its text, chosen by label, focus and
 * whether the text contains "Pausa".
 */
package app.player;

import app.handlers.FocusDispatcher;
import app.ui.ButtonDrawing;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;

public final class PlaybackButton extends Button {
    public final String label;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlaybackButton(Activity activity, String label) {
        super(activity);
        this.label = label;
        setFocusable(true);
        setAllCaps(false);
        setMinimumWidth(0);
        setMinimumHeight(0);
        setPadding(0, 0, 0, 0);
                setId(View.generateViewId());
        setBackground(ButtonDrawing.createBackground(activity, false));
        setOnFocusChangeListener(new FocusDispatcher(this, 3));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        boolean focus = hasFocus();
        // Callers switch the icon to its playing form by setting text that contains "Pausa".
        boolean playing = getText().toString().contains("Pausa");
ButtonDrawing.drawIcon(canvas, w, h, this.label, focus, playing, this.paint);
    }
}
