/*
 * Builds a vertical block with a single-line search EditText and a help line below it. Submit,
 * click, focus and key events on the field go to SearchActionListener, MultiClickListener,
 * FocusStyler and DpadKeyListener, each holding this view. hideKeyboard and close hide the
 * on-screen keyboard using windowToken when set, otherwise the field's own token. Once close has
 * run, requestFieldFocus does nothing.
 */
package app.player;

import app.handlers.DpadKeyListener;
import app.handlers.FocusStyler;
import app.handlers.MultiClickListener;
import app.tasks.DeferredTask;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.IBinder;
import android.text.InputFilter;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.obbemex.tv.MainActivity;
import it.obbemex.tv.R;

import java.util.function.Consumer;

/** Campo di ricerca che apre la tastiera nativa; il tasto microfono del telecomando resta utilizzabile. */
public final class SearchFieldView extends LinearLayout implements AutoCloseable {
    
    public final MainActivity activity;
    public final EditText field;
    /**
     * When null, the field's own token is used instead; that token is null while the field is
     * detached, and then no hide request is sent.
     */
    public IBinder windowToken;
    /**
     * Makes close run only once and turns later requestFieldFocus calls into no-ops.
     */
    public boolean closed;

    public SearchFieldView(MainActivity activity, String hint, String initialText, Consumer<String> onSubmit) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        field = new EditText(activity);
        field.setId(R.id.player_search_field);
        field.setTag("search:field");
        field.setSingleLine(true);
        field.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES | EditorInfo.TYPE_TEXT_FLAG_AUTO_CORRECT);
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from replacing the screen with a full-screen
        // text editor.
        field.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(512) });
        // Initial text is cut to the same 512-character limit as the filter, and null becomes an
        // empty field.
        field.setText(initialText == null ? "" : initialText.substring(0, Math.min(512, initialText.length())));
        // Places the cursor after the prefilled text.
        field.setSelection(field.length());
        field.setHint(hint);
        field.setContentDescription(hint);
        field.setTextColor(Color.WHITE);
        field.setHintTextColor(UiStyles.colorMuted);
        field.setTextSize(18);
        field.setFocusableInTouchMode(true);
        field.setPadding(UiStyles.dp(activity, 14), UiStyles.dp(activity, 10), UiStyles.dp(activity, 14), UiStyles.dp(activity, 10));
        // mutate gives this field its own drawable state, so tinting it does not change other
        // users of the same resource.
        Drawable icon = activity.getDrawable(R.drawable.ic_search_threads).mutate();
        icon.setTint(UiStyles.colorMuted);
        // setCompoundDrawables draws the drawable within its bounds, so the 20dp square set here
        // decides the icon's size.
        icon.setBounds(0, 0, UiStyles.dp(activity, 20), UiStyles.dp(activity, 20));
        field.setCompoundDrawables(icon, null, null, null);
        field.setCompoundDrawablePadding(UiStyles.dp(activity, 12));
        field.setBackground(makeBackground(false));
        field.setOnEditorActionListener(new SearchActionListener(this, onSubmit));
        field.setOnClickListener(new MultiClickListener(this, 3));
        field.setOnFocusChangeListener(new FocusStyler(this, icon, 2));
        field.setOnKeyListener(new DpadKeyListener(this, 3));
        field.setMinHeight(0);
        field.setMinimumHeight(0);
        // The field spans the full width at a fixed 48dp height.
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dp(activity, 48)));
        TextView help = UiStyles.createTextView(activity, "Premi OK per scrivere. Con la tastiera aperta, tieni premuto il tasto microfono del telecomando per dettare.", 11, UiStyles.colorMuted);
        help.setPadding(0, UiStyles.dp(activity, 6), 0, 0);
        addView(help);
    }


    /**
     * Same dark fill and 6dp corners either way; only the 1dp border changes, light when focused
     * and dark grey otherwise.
     */
    public final GradientDrawable makeBackground(boolean focused) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF18181D);
        background.setCornerRadius(UiStyles.dp(activity, 6));
        background.setStroke(UiStyles.dp(activity, 1), focused ? 0xFFE0E0E6 : 0xFF3D3D45);
        return background;
    }

    public final void hideKeyboard() {
        IBinder token = windowToken != null ? windowToken : field.getWindowToken();
        if (token == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(token, 0);
    }

    /** Nasconde la tastiera e rilascia il riferimento al focus durante il teardown. */
    @Override
    public final void close() {
        if (closed) {
            return;
        }
        closed = true;
        // Same token choice as hideKeyboard, with flags 0 so the hide is not limited to implicitly
        // shown keyboards.
        IBinder token = windowToken != null ? windowToken : field.getWindowToken();
        if (token != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(token, 0);
        }
        // Focus is cleared after the hide request so the field no longer holds it during teardown.
        field.clearFocus();
    }

    public final void requestFieldFocus() {
        if (closed) {
            return;
        }
        field.requestFocus();
        // Focus is requested at once; the DeferredTask with code 13 follows on the field's queue
        // 120ms later.
        field.postDelayed(new DeferredTask(this, 13), 120L);
    }
}
