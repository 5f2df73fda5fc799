package app.player.core;

import app.media.TrackTimeline;
import app.source.MediaSourceRecord;

/**
 * Pairs a period uid with its media source record. The timeline is read from the record at
 * construction and kept in a mutable field, so it does not follow later reassignments of the
 * record's own field.
 */
public final class MediaPeriodHolder implements MediaPeriodInfo {
   public final Object periodUid;
   public final MediaSourceRecord mediaSourceInfo;
   public TrackTimeline timeline;

   public MediaPeriodHolder(Object periodUid, MediaSourceRecord mediaSourceInfo) {
      this.periodUid = periodUid;
      this.mediaSourceInfo = mediaSourceInfo;
      timeline = mediaSourceInfo.timeline;
   }

   @Override
   public final Object getUid() {
      return periodUid;
   }

   @Override
   public final TrackTimeline getTimeline() {
      return timeline;
   }
}
