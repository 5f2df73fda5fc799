// Stand-in for app.media.PlayerApi, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.media;

public class PlayerApi {
    public <T> T getTimeline() { return null; }
}
