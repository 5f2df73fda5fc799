/*
 * Contract for a media player: state queries, position and duration, play, pause and seek.
 */
package app.player;

public interface PlaybackControls {

    boolean isReady();

    boolean isPlaying();

    long position();

    long getDuration();

    void play();

    void pause();

    void seekTo(long positionMs);
}
