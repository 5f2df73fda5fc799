// Stand-in for media3's DefaultAnalyticsCollector: it keeps its listeners for the player to call; no event times.
package androidx.media3.exoplayer.analytics;

import androidx.media3.exoplayer.ExoPlayerImpl;

public class DefaultAnalyticsCollector {
    public final ExoPlayerImpl.Registry listeners = new ExoPlayerImpl.Registry();

    public AnalyticsListener.EventTime generateReadingMediaPeriodEventTime() {
        return new AnalyticsListener.EventTime();
    }

    /**
     * Empty here; media3's collector calls the event on every listener.
     */
    public void sendEvent(AnalyticsListener.EventTime eventTime, int flag, P.f_2 event) {
    }
}
