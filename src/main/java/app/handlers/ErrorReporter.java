package app.handlers;

import app.proxy.SourceFetcher;
import it.obbemex.tv.ToastflixActivity;

/**
 * Reports a failure for one request. Mode 0 defers to the activity lifecycle; other modes show the
 * error.
 */
public final class ErrorReporter implements Runnable {
    public final int mode;
    public final ToastflixActivity activity;
    public final int requestId;
    public final Exception error;

    public ErrorReporter(ToastflixActivity activity, int requestId, Exception exc, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.requestId = requestId;
        this.error = exc;
    }

    @Override
    public void run() {
        int i = this.mode;
        Exception exc = this.error;
        int i2 = this.requestId;
        ToastflixActivity toastflixActivity = this.activity;
        switch (i) {
            case 0:
                int i3 = ToastflixActivity.DEFAULT_VALUE;
                // Run now while the activity is resumed, otherwise keep it for later.
                ErrorReporter errorReporter = new ErrorReporter(toastflixActivity, i2, exc, 1);
                // Nothing is shown for a finishing or destroyed activity. A deferred reporter
                // overwrites any earlier pendingAction.
                if (toastflixActivity.isFinishing() || toastflixActivity.isDestroyed()) {
                    return;
                }
                if (toastflixActivity.resumed) {
                    errorReporter.run();
                    return;
                } else {
                    toastflixActivity.pendingAction = errorReporter;
                    return;
                }
            default:
                // Errors from an older attempt are dropped, so they cannot cover a newer request's
                // outcome.
                if (toastflixActivity.attempt == i2) {
                    toastflixActivity.showError(SourceFetcher.describeError(exc));
                }
                return;
        }
    }
}
