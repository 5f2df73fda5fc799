// Stand-in for media3 (not served): DefaultLoadControl: its buffer thresholds, checked as the real one checks them.
package androidx.media3.exoplayer;

public class DefaultLoadControl {
    public final int minBufferMs;
    public final int bufferForPlaybackMs;
    public final int bufferForPlaybackAfterRebufferMs;

    /**
     * Checks nothing here; media3's constructor asserts minBufferMs is at least
     * bufferForPlaybackMs.
     */
    public DefaultLoadControl(Object allocator, int minBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
        this.minBufferMs = minBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
    }

    public static void assertGreaterOrEqual(String name, int value, int minimum, String minimumName) {
        if (value < minimum) throw new IllegalArgumentException(name + " cannot be less than " + minimumName);
    }
}
