// Stand-in for app.source.MediaSourceRecord, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.source;

public class MediaSourceRecord {
    public app.media.TrackTimeline timeline;
}
