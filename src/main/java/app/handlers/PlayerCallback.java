package app.handlers;

import app.playback.PlaybackListener;

import it.obbemex.tv.PlayerActivity;

/**
 * Playback listener that only holds the player activity. This class overrides no callbacks.
 */
public final class PlayerCallback implements PlaybackListener {
    public final PlayerActivity activity;

    public PlayerCallback (PlayerActivity nativeActivity) {
        activity = nativeActivity;
    }
}
