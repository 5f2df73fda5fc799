package views;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.player.UiStyles;

/** Full-screen views for loading and error states, built in code like the rest of the UI. */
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
        return createErrorView(activity, "Impossibile avviare ObbeMex", "Controlla la connessione e riprova.", onRetry, false);
    }

    /** A title, a message, a retry button and, with {@code withBack}, a back button that finishes the activity. */
    public static View createErrorView(Activity activity, String title, String message, Runnable onRetry, boolean withBack) {
        LinearLayout root = createColumn(activity);
        root.addView(UiStyles.createTitleView(24, activity, title));
        root.addView(createLabel(activity, message, 15, UiStyles.colorMuted));
        Button retry = UiStyles.createButton(activity, "Riprova", onRetry);
        retry.setTag("error:retry");
        root.addView(retry);
        if (withBack) {
            root.addView(UiStyles.createBackButton(activity, activity::finish));
        }
        retry.requestFocus();
        return root;
    }

    public static TextView createLabel(Activity activity, String text, int size, int color) {
        TextView label = UiStyles.createTextView(activity, text, size, color);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, UiStyles.dp(activity, 8), 0, UiStyles.dp(activity, 8));
        return label;
    }

    /** An internal consistency check: a false condition is a bug, reported with the formatted message. */
    public static void check(boolean condition, String message, Object... values) {
        if (!condition) throw new IllegalStateException(String.format(message, values));
    }

    public static void log(String message, Object... values) {
        Log.w("ObbeMex", String.format(message, values));
    }

    private static LinearLayout createColumn(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(UiStyles.colorBackground);
        return root;
    }
}
