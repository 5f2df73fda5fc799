// Stand-in for media3 (not served): Tracks: the track groups of the current item, each with its length and which tracks are selected.
package androidx.media3.common;

import java.util.Collections;
import java.util.List;

public class Tracks {
    public static final Tracks EMPTY = new Tracks(Collections.emptyList());
    public final List<Group> groups;

    public Tracks(List<Group> groups) {
        this.groups = groups;
    }

    public static class Group {
        public final int length;
        public final TrackGroup mediaTrackGroup;
        public final boolean[] trackSelected;

        /**
         * Media3's Group also takes per-track support levels and an adaptive flag.
         */
        public Group(TrackGroup group, boolean[] selected) {
            this.length = group.formats.length;
            this.mediaTrackGroup = group;
            this.trackSelected = selected;
        }

        /** Every track the stand-in lists can be played. */
        public boolean isTrackSupported(int index) {
            return index >= 0 && index < length;
        }
    }
}
