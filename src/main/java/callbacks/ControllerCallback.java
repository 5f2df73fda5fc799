/*
 * Presents the web source player to the skip-segment controller through the last JSON state the
 * page reported and the stored duration. Times go from the page's seconds to the controller's
 * milliseconds and back, and play and seek become sendCommand calls to the page.
 */
package callbacks;

import app.player.PlaybackControls;
import it.obbemex.tv.SourcePlayerActivity;

/** The web source player as the skip-segment controller sees it: the page's state, and commands to it. */
public final class ControllerCallback implements PlaybackControls {
    public final SourcePlayerActivity activity;

    public ControllerCallback(SourcePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isReady() {
        // Not ready until a positive duration is known, and no longer ready once the page reports
        // ended.
        return activity.duration > 0 && !activity.playerState.optBoolean("ended");
    }

    @Override
    public boolean isPlaying() {
        // A missing paused flag counts as paused, so a state with no flag is not playing.
        return !activity.playerState.optBoolean("paused", true);
    }

    @Override
    public long position() {
        // Seconds to milliseconds, truncated: 12.3456 s gives 12345.
        return (long) (activity.playerState.optDouble("position", 0) * 1000);
    }

    @Override
    public long getDuration() {
        return (long) (activity.duration * 1000);
    }

    @Override
    public void play() {
        activity.sendCommand("play", 0);
    }

    @Override
    public void pause() {
        // As for the native player: focus moves off the hidden skip button, the page keeps playing.
        activity.playButton.requestFocus();
    }

    @Override
    public void seekTo(long positionMs) {
        // Sent as seconds in a double, so 90500 ms goes out as 90.5 with no rounding.
        activity.sendCommand("position", positionMs / 1000.0);
    }
}
