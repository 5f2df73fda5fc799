/*
 * Reports a source-resolution failure in two hops. Mode 0, posted to the UI thread, re-queues
 * itself as mode 1 through runWhenResumed. Mode 1 turns the exception into text with
 * SourceFetcher.describeError and shows it on the episode screen.
 */
package app.handlers;

import app.proxy.SourceFetcher;

import it.obbemex.tv.EpisodeTransitionActivity;

public final class EpisodeErrorReporter implements Runnable {
    public final int mode;
    public final EpisodeTransitionActivity activity;
    public final Exception error;

    public EpisodeErrorReporter(EpisodeTransitionActivity a, Exception e, int mode) {
        this.mode = mode;
        this.activity = a;
        this.error = e;
    }

    @Override
    public final void run() {
        int m = mode;
        Exception e = error;
        EpisodeTransitionActivity a = activity;
        switch (m) {
            case 0:
                a.runWhenResumed(new EpisodeErrorReporter(a, e, 1));
                return;
            default:
                String message = SourceFetcher.describeError(e);
                a.showError(message);
                return;
        }
    }
}
