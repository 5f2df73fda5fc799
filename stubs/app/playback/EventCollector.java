// Stand-in for app.playback.EventCollector, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.playback;

public class EventCollector {
    public app.media.PlayerApi player;
    public app.playback.PeriodQueueTracker queueTracker;
    public <T> T dispatch(app.playback.PlaybackSnapshot a0, int a1, app.playback.ItemDispatcher a2) { return null; }
    public <T> T snapshot() { return null; }
}
