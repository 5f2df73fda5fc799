// Stand-in for media3 (not served): Player.Listener: state changes, playing, video size, errors, tracks, first frame and
// position discontinuities; and the PositionInfo those carry.
package androidx.media3.common;

public interface Player {

    interface Listener {
        default void onPlaybackStateChanged(int state) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onVideoSizeChanged(VideoSize videoSize) {
        }

        default void onPlayerError(PlaybackException error) {
        }

        default void onTracksChanged(Tracks tracks) {
        }

        default void onRenderedFirstFrame() {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition) {
        }
    }

    /**
     * Carries nothing here; media3's PositionInfo holds the item index and positions.
     */
    final class PositionInfo {
    }
}
