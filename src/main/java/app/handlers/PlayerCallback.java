/*
 * Connects the player activity with playback and controller-visibility callbacks, keeping the
 * activity in a final field.
 */
package app.handlers;

import app.playback.PlaybackListener;

import androidx.media3.ui.PlayerView;

import it.obbemex.tv.PlayerActivity;

public final class PlayerCallback implements PlaybackListener, PlayerView.ControllerVisibilityListener {
    public final PlayerActivity activity;

    public PlayerCallback (PlayerActivity nativeActivity) {
        activity = nativeActivity;
    }
}
