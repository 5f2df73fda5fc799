// Stand-in for C1.PlaybackEvent, a library internal that the code names: plain, the members its callers use, no behaviour.
package C1;

public class PlaybackEvent {
    public int eventType;
    public long timestamp;
}
