// Stand-in for app.playback.PeriodQueueTracker, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.playback;

public class PeriodQueueTracker {
    public Object currentPeriod;
    public Object period;
    public Object playingPeriod;
    public Object queue;
    public Object readingPeriod;
    public static <T> T resolveCurrentPeriod(app.media.PlayerApi a0, app.collect.FrozenList a1, app.source.PeriodId a2, app.media.PeriodInfo a3) { return null; }
    public <T> T updateTimelines(java.lang.Object a0) { return null; }
}
