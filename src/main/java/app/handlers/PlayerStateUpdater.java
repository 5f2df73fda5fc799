/*
 * Forces one chosen track. It copies the player's current track selection parameters, re-enables
 * the track type held in position, adds an override selecting the single track at index time
 * within the source group, and applies the result. It does nothing once the player is gone, and
 * the cast only succeeds if the player's parameters are media3 DefaultTrackSelector parameters.
 */
package app.handlers;

import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import it.obbemex.tv.PlayerActivity;

/** Applies a track choice to the player's selection parameters. */
public final class PlayerStateUpdater implements Runnable {
    public final PlayerActivity activity;
    public final int position;
    public final Tracks.Group source;
    public final int time;
    public PlayerStateUpdater(PlayerActivity activity, int position, Tracks.Group source, int time) {
        this.activity = activity;
        this.position = position;
        this.source = source;
        this.time = time;
    }
    @Override
    public final void run() {
        if (activity.player == null) return;
        DefaultTrackSelector.Parameters.Builder preferences = new DefaultTrackSelector.Parameters.Builder(
                (DefaultTrackSelector.Parameters) activity.player.getTrackSelectionParameters());
        preferences.setTrackTypeDisabled(position, false);
        // An override for the same group replaces any earlier one, e.g. time 2 picks the third
        // track of that group.
        preferences.addOverride(new TrackSelectionOverride(source.mediaTrackGroup, java.util.List.of(time)));
        activity.player.setTrackSelectionParameters(new DefaultTrackSelector.Parameters(preferences));
    }
}
