package app.player.core;

import app.playback.PlaybackParameters;

/**
 * Immutable holder of a PlaybackParameters value, a timestamp and a speed, all set once in the
 * constructor.
 */
public final class PlaybackParams {
  public final PlaybackParameters playbackParameters;
  public final long timestamp;
  public final float speed;

  public PlaybackParams(
      PlaybackParameters playbackParameters,
      long timestamp,
      float speed,
      boolean skipSilence,
      long flags) {
    this.playbackParameters = playbackParameters;
    this.timestamp = timestamp;
    this.speed = speed;
  }
}
