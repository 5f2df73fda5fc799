package app.handlers;

import app.fragment.FragmentBuilder;
import app.fragment.FragmentSpec;
import app.model.DisplayItem;
import app.model.PlaybackPosition;
import app.ui.IndexList;

import it.obbemex.tv.PlayerActivity;

/** Applies a track choice to the player's selection parameters. */
public final class PlayerStateUpdater implements Runnable {
    public final PlayerActivity activity;
    public final int position;
    public final DisplayItem source;
    public final int time;
    public PlayerStateUpdater(PlayerActivity activity, int position, DisplayItem source, int time) {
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
        FragmentBuilder preferences = new FragmentBuilder(
                (FragmentSpec) activity.player.getSelectionParameters());
        preferences.setTypeDisabled(position, false);
        preferences.addOverride(new PlaybackPosition(source.group, IndexList.of(time)));
        activity.player.setSelectionParameters(new FragmentSpec(preferences));
    }
}
