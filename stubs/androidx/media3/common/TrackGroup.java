// Stand-in for media3 (not served): a TrackGroup: its track type (1 audio, 2 video, 3 text) and formats.
package androidx.media3.common;

/**
 * Equality here is identity, unlike media3.
 */
public class TrackGroup {
    public final int type;
    public final Format[] formats;

    public TrackGroup(int type, Format... formats) {
        this.type = type;
        this.formats = formats;
    }
}
