/*
 * Builds whole screens in code rather than from layouts. The loading and error screens share one
 * centred vertical column on the app background, while the hero screen puts text and a panel side
 * by side. The error screen turns a message that is an http or https link into a scannable QR
 * code, drawn pixel by pixel from a ZXing matrix. check and log give formatted failures and
 * warnings.
 */
package views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import app.player.UiStyles;

/** Full-screen views for loading, status and error states, built in code like the rest of the UI. */
public abstract class ErrorViews {

    /** A centred spinner with a message; null shows the default one. */
    public static View createLoadingView(Activity activity, String message) {
        LinearLayout root = createColumn(activity);
        root.addView(new ProgressBar(activity));
        root.addView(createLabel(activity, message == null ? "Caricamento\u2026" : message, 16, UiStyles.colorMuted));
        return root;
    }

    /** The error screen of a failed start, whose retry button runs {@code onRetry}. */
    public static View create(Activity activity, Runnable onRetry) {
        return createErrorView(activity, "Impossibile avviare ObbeMex", "Controlla la connessione e riprova.", onRetry, true);
    }

    /**
     * A title and a message, a link shown as its QR code to scan, and a button that runs
     * {@code action}: "Riprova" when {@code retry}, else "Indietro".
     */
    public static View createErrorView(Activity activity, String title, String message, Runnable action, boolean retry) {
        LinearLayout root = createColumn(activity);
        // A null or empty title adds no view, so the message moves to the top.
        if (title != null && !title.isEmpty()) root.addView(UiStyles.createTitleView(24, activity, title));
        // Only messages starting with these schemes become a QR code. Any other text becomes a
        // label, and a null message adds nothing.
        if (message != null && (message.startsWith("https://") || message.startsWith("http://"))) {
            ImageView code = new ImageView(activity);
            // The bitmap is made at the same 240 dp as the view, so it fills the view without
            // scaling.
            code.setImageBitmap(createQrBitmap(message, UiStyles.dp(activity, 240)));
            // The link is kept as the content description, so accessibility services can read what
            // the code holds.
            code.setContentDescription(message);
            root.addView(code, new LinearLayout.LayoutParams(UiStyles.dp(activity, 240), UiStyles.dp(activity, 240)));
        } else if (message != null) {
            root.addView(createLabel(activity, message, 15, UiStyles.colorMuted));
        }
        if (action != null) {
            Button button = UiStyles.createButton(activity, retry ? "Riprova" : "Indietro", action);
            // The tag marks which role the button has, for example "error:retry" when retry is
            // true.
            button.setTag(retry ? "error:retry" : "error:back");
            root.addView(button);
            // The button is the only control this screen adds, so focus is asked for on it.
            button.requestFocus();
        }
        return root;
    }

    public static TextView createLabel(Activity activity, String text, int size, int color) {
        TextView label = UiStyles.createTextView(activity, text, size, color);
        label.setGravity(Gravity.CENTER);
        // Eight dp above and below spaces labels stacked in the same column.
        label.setPadding(0, UiStyles.dp(activity, 8), 0, UiStyles.dp(activity, 8));
        return label;
    }

    /** The hero screen: a title and subtitle on the left, the panel on the right. */
    public static View createHeroLayout(Activity activity, String title, String subtitle, View panel, View background) {
        LinearLayout root = new LinearLayout(activity);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(UiStyles.colorBackground);
        int padding = UiStyles.dp(activity, 48);
        root.setPadding(padding, padding, padding, padding);
        LinearLayout copy = new LinearLayout(activity);
        copy.setOrientation(LinearLayout.VERTICAL);
        copy.addView(UiStyles.createTitleView(34, activity, title));
        copy.addView(UiStyles.createTextView(activity, subtitle, 16, UiStyles.colorMuted));
        // A zero width with weight 1 gives the text block all the width left over after the fixed
        // 380 dp panel.
        root.addView(copy, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(panel, new LinearLayout.LayoutParams(UiStyles.dp(activity, 380), LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** An internal consistency check: a false condition is a bug, reported with the formatted message. */
    public static void check(boolean condition, String message, Object... values) {
        // The message is formatted only on failure, so passing checks cost nothing; check(n > 0,
        // "n=%d", n) with n = -1 throws "n=-1".
        if (!condition) throw new IllegalStateException(String.format(message, values));
    }

    public static void log(String message, Object... values) {
        // Every entry goes out at warning level under one tag.
        Log.w("ObbeMex", String.format(message, values));
    }

    private static Bitmap createQrBitmap(String text, int size) {
        try {
            // The matrix is requested at size by size, the same bounds the loops below read.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
            return bitmap;
        } catch (WriterException error) {
            // The checked WriterException is rethrown unchecked, so a link that cannot be encoded
            // fails while the error screen is being built.
            throw new IllegalArgumentException(error);
        }
    }

    private static LinearLayout createColumn(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The centre gravity keeps every child centred horizontally and the whole stack centred
        // vertically.
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(UiStyles.colorBackground);
        return root;
    }
}
