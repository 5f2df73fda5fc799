// Stand-in for app.player.core.SessionHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player.core;

public class SessionHolder {
    public app.player.core.EventBus bus;
    public boolean enabled;
    public app.playback.EventCollector eventCollector;
    public Object videoFormat;
    public <T> T playWhenReady() { return null; }
    public <T> T setTrackParameters(app.player.FragmentSpec a0) { return null; }
    public <T> T trackParameters() { return null; }
    public <T> T updatePlayback(int a0, int a1, java.lang.Object a2) { return null; }
}
