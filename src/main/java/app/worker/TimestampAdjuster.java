/*
 * Maps media timestamps onto an output timeline by adding one offset, fixed by the first timestamp
 * that arrives after reset. The two 90 kHz entry points first unwrap 33-bit PTS values against the
 * previous input, convert them to microseconds, and then go through setTimestampBase. In shared
 * mode, threads coordinate through waitForInitialization: a live caller supplies the first sample
 * time through a thread-local, while the others block until some thread sets the offset. Every
 * method is synchronized on the instance, which is also the wait/notify monitor.
 */
package app.worker;

import java.math.RoundingMode;

import app.checks.Checks;

public final class TimestampAdjuster {
    /**
     * Marker for an unknown time (Long.MIN_VALUE + 1). Inputs equal to it are returned unchanged
     * and never touch the offset.
     */
    private static final long TIME_UNSET = -9223372036854775807L;
    // Timestamps are passed through without an offset.
    private static final long MODE_NO_OFFSET = Long.MAX_VALUE;
    // The first sample timestamp is taken from the thread that initializes the adjuster.
    private static final long MODE_SHARED = 9223372036854775806L;

    /**
     * First sample time supplied by a live caller in shared mode; each thread sees only its own
     * value.
     */
    public final ThreadLocal<Long> threadLocalTimestamp;
    /**
     * Added to every input. It is TIME_UNSET until the first input after reset, or 0 from the
     * start in no-offset mode.
     */
    public long timestampOffset;
    /**
     * The value given to reset: either a real first-sample time or one of the two mode markers.
     */
    public long lastSampleTimestamp;
    /**
     * The last microsecond input to setTimestampBase before the offset is added; the PTS methods
     * use it as their unwrapping reference.
     */
    public long lastAdjustedTimestamp;

    public TimestampAdjuster(long firstSampleTimestampUs) {
        threadLocalTimestamp = new ThreadLocal<>();
        reset(firstSampleTimestampUs);
    }

    public final synchronized long setTimestampBase(long originalTimestamp) {
        if (originalTimestamp == TIME_UNSET) {
            return TIME_UNSET;
        }
        if (!isInitialized()) {
            // In shared mode the first sample time comes from the calling thread's thread-local
            // value.
            long sampleTimestamp = lastSampleTimestamp == MODE_SHARED ? threadLocalTimestamp.get() : lastSampleTimestamp;

            // Example: a first sample of 0 and a first input of 5,000,000 give offset -5,000,000,
            // so a later input of 6,000,000 returns 1,000,000.
            timestampOffset = sampleTimestamp - originalTimestamp;

            // Wakes the threads blocked in waitForInitialization, now that isInitialized returns
            // true.
            notifyAll();
        }

        lastAdjustedTimestamp = originalTimestamp;

        return originalTimestamp + timestampOffset;
    }

    public final synchronized long adjustTsTimestamp(long pts90Khz) {
        if (pts90Khz == TIME_UNSET) {
            return TIME_UNSET;
        }
        if (lastAdjustedTimestamp != TIME_UNSET) {
            // The wrap count for the current PTS may be closestWrapCount or (closestWrapCount - 1),
            // and we need to snap to the one closest to lastAdjustedPts.
            long lastPts = MediaUtil.scaleValue(lastAdjustedTimestamp, 90000L, 1000000L, RoundingMode.DOWN);
            // 8589934592 is 2^33, one full PTS wrap, and adding 2^32 (half a wrap) before dividing
            // rounds to the nearest wrap count. Example: lastPts of 2^33 - 1000 and input 500 give
            // count 1. 2^33 + 500 is 1500 ticks from lastPts while 500 is about 2^33 away, so 2^33
            // + 500 is chosen.
            long closestWrapCount = (lastPts + 4294967296L) / 8589934592L;
            long ptsWrapBelow = pts90Khz + (closestWrapCount - 1) * 8589934592L;
            long ptsWrapAbove = pts90Khz + closestWrapCount * 8589934592L;
            pts90Khz = (Math.abs(ptsWrapBelow - lastPts) < Math.abs(ptsWrapAbove - lastPts)) ? ptsWrapBelow : ptsWrapAbove;
        }
        // Converts 90 kHz ticks to microseconds, rounding down; 90000 ticks become 1,000,000 µs.
        long timeUs = MediaUtil.scaleValue(pts90Khz, 1000000L, 90000L, RoundingMode.DOWN);
        return setTimestampBase(timeUs);
    }

    public final synchronized long adjustTsTimestampAfterPrevious(long pts90Khz) {
        if (pts90Khz == TIME_UNSET) {
            return TIME_UNSET;
        }
        if (lastAdjustedTimestamp != TIME_UNSET) {
            // The wrap count for the current PTS is closestWrapCount, or (closestWrapCount + 1)
            // when that would place it before lastAdjustedPts.
            long lastPts = MediaUtil.scaleValue(lastAdjustedTimestamp, 90000L, 1000000L, RoundingMode.DOWN);
            // Example: lastPts of 2^33 + 100 gives count 1. Input 50 would become 2^33 + 50, which
            // lies before lastPts, so 2 * 2^33 + 50 is used.
            long closestWrapCount = lastPts / 8589934592L;
            long ptsWrapBelow = pts90Khz + closestWrapCount * 8589934592L;
            long ptsWrapAbove = pts90Khz + (closestWrapCount + 1) * 8589934592L;
            pts90Khz = ptsWrapBelow >= lastPts ? ptsWrapBelow : ptsWrapAbove;
        }
        long timeUs = MediaUtil.scaleValue(pts90Khz, 1000000L, 90000L, RoundingMode.DOWN);
        return setTimestampBase(timeUs);
    }

    public final synchronized long getLastAdjustedTimestamp() {
        // Returns the first-sample time given to reset, not an adjusted output; either mode marker
        // yields TIME_UNSET.
        return lastSampleTimestamp == MODE_NO_OFFSET || lastSampleTimestamp == MODE_SHARED ? TIME_UNSET : lastSampleTimestamp;
    }

    public final synchronized boolean isInitialized() {
        return timestampOffset != TIME_UNSET;
    }

    public final synchronized void reset(long firstSampleTimestampUs) {
        lastSampleTimestamp = firstSampleTimestampUs;
        // No-offset mode counts as initialized at once with offset 0; any other value leaves the
        // offset unset until the next input.
        timestampOffset = firstSampleTimestampUs == MODE_NO_OFFSET ? 0 : TIME_UNSET;
        // With the reference cleared, the next PTS is converted without unwrapping.
        lastAdjustedTimestamp = TIME_UNSET;
    }

    public final synchronized void waitForInitialization(long sampleTimeUs, boolean isLive)
            throws InterruptedException {
        // Only valid in shared mode; any other reset value fails this check.
        Checks.checkState(lastSampleTimestamp == MODE_SHARED);
        if (isInitialized()) {
            return;
        }
        // A live caller never blocks. It records its own sample time, which its own next
        // setTimestampBase call uses if the offset is still unset.
        if (isLive) {
            threadLocalTimestamp.set(sampleTimeUs);
        } else {
            // The loop re-checks after every wakeup, so a spurious wakeup keeps waiting. wait
            // releases the monitor so another thread can set the offset, and an interrupt ends the
            // wait with InterruptedException.
            while (!isInitialized()) {
                wait();
            }
        }
    }
}
