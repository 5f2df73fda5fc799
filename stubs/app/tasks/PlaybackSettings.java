// Stand-in for app.tasks.PlaybackSettings, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.tasks;

public class PlaybackSettings {
    public <T> T setSpeed(float a0) { return null; }
}
