// Stand-in for app.player.core.ExoPlayerImpl, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player.core;

public class ExoPlayerImpl {
    public boolean messagesEnabled;
    public android.os.Handler playbackHandler;
}
