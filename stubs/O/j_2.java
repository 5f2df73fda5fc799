// Stand-in for media3 (not served): DefaultLoadControl: its buffer thresholds, checked as the real one checks them (a).
package O;

public class j_2 {
    public final int minBufferMs;
    public final int bufferForPlaybackMs;
    public final int bufferForPlaybackAfterRebufferMs;

    public j_2(Object allocator, int minBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
        this.minBufferMs = minBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
    }

    public static void a(String name, int value, int minimum, String minimumName) {
        if (value < minimum) throw new IllegalArgumentException(name + " cannot be less than " + minimumName);
    }
}
