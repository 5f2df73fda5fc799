/*
 * Holds a playback move from a source item, index and period to a target item, index and period,
 * together with timestamp, duration, offset and limit, all in final fields. equals and hashCode
 * both cover all ten fields, so snapshots built from equal arguments match in sets, maps and
 * change checks.
 */
package app.playback;

import app.media.TrackTimeline;

import app.source.PeriodId;

import java.util.Objects;

public final class PlaybackSnapshot {

    public final long timestamp;
    public final TrackTimeline sourceItem;
    public final int sourceIndex;
    public final PeriodId sourceExtra;
    public final long duration;
    public final TrackTimeline targetItem;
    public final int targetIndex;
    public final PeriodId targetExtra;
    public final long offset;
    public final long limit;

    public PlaybackSnapshot(
            long timestamp,
            TrackTimeline sourceItem, int sourceIndex, PeriodId sourceExtra,
            long duration,
            TrackTimeline targetItem, int targetIndex, PeriodId targetExtra,
            long offset, long limit
    ) {
        this.timestamp = timestamp;
        this.sourceItem = sourceItem;
        this.sourceIndex = sourceIndex;
        this.sourceExtra = sourceExtra;
        this.duration = duration;
        this.targetItem = targetItem;
        this.targetIndex = targetIndex;
        this.targetExtra = targetExtra;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public final boolean equals( Object obj ) {
        if (this == obj)
            return true;

        // Comparing exact classes rather than using instanceof keeps equals symmetric.
        if (obj == null || this.getClass() != obj.getClass())
            return false;

        final PlaybackSnapshot item = (PlaybackSnapshot) obj;

        // The six primitive fields are compared first so that a mismatch short-circuits before the
        // four object fields reach ButtonDrawing.areEqual.
        return timestamp == item.timestamp &&
               sourceIndex == item.sourceIndex &&
               duration == item.duration &&
               targetIndex == item.targetIndex &&
               offset == item.offset &&
               limit == item.limit &&
               app.ui.ButtonDrawing.areEqual(sourceItem, item.sourceItem) &&
               app.ui.ButtonDrawing.areEqual(sourceExtra, item.sourceExtra) &&
               app.ui.ButtonDrawing.areEqual(targetItem, item.targetItem) &&
               app.ui.ButtonDrawing.areEqual(targetExtra, item.targetExtra);
    }

    @Override
    public final int hashCode() {
        // This hashes the same ten fields that equals compares, which keeps the hash contract.
        // Objects.hash boxes the primitives and accepts null object fields.
        return Objects.hash(
                timestamp,
                sourceItem, sourceIndex, sourceExtra,
                duration,
                targetItem, targetIndex, targetExtra,
                offset, limit
        );
    }
}
