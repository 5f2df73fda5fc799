package app.handlers;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.model.MediaItem;
import app.proxy.RequestLog;
import app.proxy.SourceFetcher;

import it.obbemex.tv.MainActivity;

import java.util.Objects;

/**
 * Kind 0 runs work on the current thread and then posts a kind 1 copy to the UI thread to apply
 * the result.
 */
public final class ActivityUpdateTask implements Runnable {
    final public int kind;
    final public MainActivity activity;
    final public int index;
    final public PageState holder;
    final public MediaItem listener;
    final public String expected;
    final public String message;
    final public Object payload;
    final public Runnable onDone;

    /**
     * The throwing work is kept in payload.
     */
    public ActivityUpdateTask(MainActivity mainActivity, ThrowingRunnable throwingRunnable, int index, PageState navEntry, MediaItem mediaItem, String expected, String message, Runnable runnable) {
        this.kind = 0;
        this.activity = mainActivity;
        this.payload = throwingRunnable;
        this.index = index;
        this.holder = navEntry;
        this.listener = mediaItem;
        this.expected = expected;
        this.message = message;
        this.onDone = runnable;
    }

    /**
     * Here payload is a plain string that is shown when no error is given.
     */
    public ActivityUpdateTask(MainActivity mainActivity, int index, PageState navEntry, MediaItem mediaItem, String expected, String message, String payload, Runnable runnable) {
        this.kind = 1;
        this.activity = mainActivity;
        this.index = index;
        this.holder = navEntry;
        this.listener = mediaItem;
        this.expected = expected;
        this.message = message;
        this.payload = payload;
        this.onDone = runnable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ThrowingRunnable throwingRunnable = (ThrowingRunnable) this.payload;
                String strDescribeError = null;
                try {
                    throwingRunnable.run();
                } catch (Exception exception) {
                    // On failure, the error text replaces the message, and the request log is
                    // written for diagnosis.
                    strDescribeError = SourceFetcher.describeError(exception);
                    Log.w("TvApp", RequestLog.getRequestLog());
                }
                MainActivity mainActivity = this.activity;
                // The argument order moves the error into message and the original message into
                // payload.
                mainActivity.runOnUiThread(new ActivityUpdateTask(mainActivity, this.index, this.holder, this.listener, this.expected, strDescribeError, this.message, this.onDone));
                return;
            default:
                String str = (String) this.payload;
                MainActivity mainActivity2 = this.activity;
                // Only the latest task is applied. If taskCounter has moved on, the result is
                // dropped silently and the banner and busy state are left for the newer task.
                if (!mainActivity2.isFinishing() && !mainActivity2.isDestroyed() && this.index == mainActivity2.taskCounter) {
                    mainActivity2.busy = false;
                    View view = mainActivity2.loadingBanner;
                    if (view != null) {
                        if (view.getParent() instanceof ViewGroup) {
                            ((ViewGroup) mainActivity2.loadingBanner.getParent()).removeView(mainActivity2.loadingBanner);
                        }
                        mainActivity2.loadingBanner = null;
                    }
                    // The page is re-rendered if the section or item changed, or if the stored
                    // data no longer matches expected. Missing data counts as "{}".
                    if (mainActivity2.catalogSection != this.holder || mainActivity2.selectedItem != this.listener) {
                        mainActivity2.render();
                    } else {
                        String string = ((SharedPreferences) mainActivity2.library.prefs).getString("data", "{}");
                        if (!Objects.equals(this.expected, string)) {
                            mainActivity2.render();
                        }
                    }
                    String str2 = this.message;
                    if (str2 != null || str != null) {
                        // An error is shown in preference to the plain message.
                        mainActivity2.showMessage(str2 != null ? str2 : str);
                    }
                    // onDone runs only when there was no error.
                    if (str2 == null) {
                        Runnable runnable = this.onDone;
                        if (runnable != null) {
                            runnable.run();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
