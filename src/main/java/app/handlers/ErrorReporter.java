/*
 * Shows a fetch error on the player activity, but only for the request that is still current. Mode
 * 0 drops the report if the activity is finishing or destroyed; it runs a mode 1 copy at once when
 * the activity is resumed and otherwise stores that copy as the pending action. Mode 1 shows the
 * described error when its request id matches the activity's attempt.
 */
package app.handlers;

import app.proxy.SourceFetcher;
import it.obbemex.tv.ToastflixActivity;

public final class ErrorReporter implements Runnable {
    public final int mode;
    public final ToastflixActivity activity;
    public final int requestId;
    public final Exception error;

    public ErrorReporter(ToastflixActivity activity, int requestId, Exception error, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.requestId = requestId;
        this.error = error;
    }

    @Override
    public void run() {
        int mode = this.mode;
        Exception error = this.error;
        int requestId = this.requestId;
        ToastflixActivity activity = this.activity;
        switch (mode) {
            case 0:
                // Run now while the activity is resumed, otherwise keep it for later.
                ErrorReporter deferred = new ErrorReporter(activity, requestId, error, 1);
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (activity.resumed) {
                    deferred.run();
                    return;
                } else {
                    activity.pendingAction = deferred;
                    return;
                }
            default:
                // A different attempt number means a later request replaced this one, so its error
                // is not shown.
                if (activity.attempt == requestId) {
                    activity.showError(SourceFetcher.describeError(error));
                }
                return;
        }
    }
}
