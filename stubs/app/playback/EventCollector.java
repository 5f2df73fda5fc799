// Stand-in for app.playback.EventCollector, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.playback;

public class EventCollector {
    public Object player;
    public app.playback.PeriodQueueTracker queueTracker;
    public <T> T snapshot() { return null; }
}
