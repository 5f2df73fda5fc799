// Stand-in for app.session.PlaybackInfo, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class PlaybackInfo {
}
