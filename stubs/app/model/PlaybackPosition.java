// Stand-in for media3 (not served): a TrackSelectionOverride: the track group and the indices of its tracks to play.
package app.model;

import java.util.List;

import G.l0;

public class PlaybackPosition {
    public final l0 group;
    public final List<Integer> indices;

    public PlaybackPosition(l0 group, List<Integer> indices) {
        this.group = group;
        this.indices = indices;
    }
}
