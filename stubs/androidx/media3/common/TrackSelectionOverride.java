// Stand-in for media3 (not served): a TrackSelectionOverride: the track group and the indices of its tracks to play.
package androidx.media3.common;

import java.util.List;

public class TrackSelectionOverride {
    public final TrackGroup mediaTrackGroup;
    public final List<Integer> trackIndices;

    /**
     * Indices go unchecked; media3 rejects out-of-range ones.
     */
    public TrackSelectionOverride(TrackGroup mediaTrackGroup, List<Integer> trackIndices) {
        this.mediaTrackGroup = mediaTrackGroup;
        this.trackIndices = trackIndices;
    }
}
