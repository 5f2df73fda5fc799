// Stand-in for media3's AnalyticsListener: told the input format of the video being played; and the EventTime its events carry.
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.Format;

public interface AnalyticsListener {
    /**
     * Takes only the format here; media3's version also takes an EventTime.
     */
    void onVideoInputFormatChanged(Format format);

    final class EventTime {
    }
}
