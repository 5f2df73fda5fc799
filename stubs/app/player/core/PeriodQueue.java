// Stand-in for app.player.core.PeriodQueue, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player.core;

public class PeriodQueue {
    public app.playback.EventCollector eventCollector;
}
