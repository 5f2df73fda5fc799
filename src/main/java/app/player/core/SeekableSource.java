/*
 * Contract for a source with a readable and settable TimelineState and a position.
 */
package app.player.core;

import app.media.TimelineState;

public interface SeekableSource {
  TimelineState getTimeline();

  long getPositionUs();

  /**
   * Sources report not ready unless they override this.
   */
  default boolean isReady() {
    return false;
  }

  void setTimeline(TimelineState timelineState);
}
