package app.player.core;

import app.media.TrackTimeline;

/**
 * Immutable triple of a timeline, a window index within it and a position value, fixed at
 * construction.
 */
public final class PositionInfo {
   public final TrackTimeline timeline;
   public final int windowIndex;
   public final long positionUs;

   public PositionInfo(TrackTimeline timeline, int windowIndex, long positionUs) {
      this.timeline = timeline;
      this.windowIndex = windowIndex;
      this.positionUs = positionUs;
   }
}
