/*
 * Runs a job for the main activity and applies its outcome on the UI thread, using one class for
 * two stages. Kind 0 runs the ThrowingRunnable, turns any exception into text and posts a kind-1
 * copy with runOnUiThread. Kind 1 clears the busy state and loading banner, re-renders when the
 * page or stored data changed, shows a message, and runs onDone only on success. The index is
 * compared with the activity's taskCounter, so a result from an older task is dropped.
 */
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

public final class ActivityUpdateTask implements Runnable {
    final public int kind;
    final public MainActivity activity;
    /**
     * In kind 1, compared with activity.taskCounter; if they differ, the whole UI update is
     * skipped.
     */
    final public int index;
    final public PageState holder;
    final public MediaItem listener;
    /**
     * The stored data string captured before the job; kind 1 re-renders when the saved data no
     * longer equals it.
     */
    final public String expected;
    final public String message;
    final public Object payload;
    final public Runnable onDone;

    public ActivityUpdateTask(MainActivity mainActivity, ThrowingRunnable throwingRunnable, int index, PageState navEntry, MediaItem mediaItem, String expected, String message, Runnable runnable) {
        this.kind = 0;
        this.activity = mainActivity;
        // Kind 0 keeps the job in payload; kind 1 keeps the plain message there.
        this.payload = throwingRunnable;
        this.index = index;
        this.holder = navEntry;
        this.listener = mediaItem;
        this.expected = expected;
        this.message = message;
        this.onDone = runnable;
    }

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
                ThrowingRunnable task = (ThrowingRunnable) this.payload;
                String failure = null;
                try {
                    // Any Exception is turned into a description and the request log is written at
                    // warning level, but the UI step is posted either way.
                    task.run();
                } catch (Exception exception) {
                    failure = SourceFetcher.describeError(exception);
                    Log.w("TvApp", RequestLog.getRequestLog());
                }
                // The copy swaps roles: the failure text becomes message and this task's message
                // becomes payload, so kind 1 shows the error in preference to the plain message.
                activity.runOnUiThread(new ActivityUpdateTask(activity, this.index, this.holder, this.listener, this.expected, failure, this.message, this.onDone));
                return;
            default:
                String plainMessage = (String) this.payload;
                // Drops the result if the activity is going away or a newer task has changed
                // taskCounter.
                if (!activity.isFinishing() && !activity.isDestroyed() && this.index == activity.taskCounter) {
                    activity.busy = false;
                    View view = activity.loadingBanner;
                    if (view != null) {
                        if (view.getParent() instanceof ViewGroup) {
                            ((ViewGroup) activity.loadingBanner.getParent()).removeView(activity.loadingBanner);
                        }
                        activity.loadingBanner = null;
                    }
                    // Re-renders if the user moved to another section or item; otherwise only if
                    // the stored data, which defaults to "{}", differs from expected.
                    if (activity.catalogSection != this.holder || activity.selectedItem != this.listener) {
                        activity.render();
                    } else {
                        String stored = ((SharedPreferences) activity.library.prefs).getString("data", "{}");
                        if (!Objects.equals(this.expected, stored)) {
                            activity.render();
                        }
                    }
                    String shownError = this.message;
                    // The error text wins over the plain message; nothing is shown when both are
                    // null.
                    if (shownError != null || plainMessage != null) {
                        activity.showMessage(shownError != null ? shownError : plainMessage);
                    }
                    // onDone runs only when no error text was produced.
                    if (shownError == null) {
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
