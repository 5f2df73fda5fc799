package app.handlers;

import app.model.PlaybackPosition;

import it.obbemex.tv.PlayerActivity;

/** Applies a track choice to the player's selection parameters. */
public final class PlayerStateUpdater implements Runnable {
    public final PlayerActivity activity;
    public final int position;
    public final G.r0_2 source;
    public final int time;
    public PlayerStateUpdater(PlayerActivity activity, int position, G.r0_2 source, int time) {
        this.activity = activity;
        this.position = position;
        this.source = source;
        this.time = time;
    }
    /**
     * Does nothing without a player. Re-enables the type given by position and overrides
     * source.group to the single index time. The other selection parameters are kept.
     */
    @Override
    public final void run() {
        if (activity.player == null) return;
        d0.i_2 preferences = new d0.i_2(
                (d0.j_2) activity.player.B0());
        preferences.setTypeDisabled(position, false);
        preferences.addOverride(new PlaybackPosition(source.b, java.util.List.of(time)));
        activity.player.s0(new d0.j_2(preferences));
    }
}
