// Stand-in for app.model.PlaybackPosition, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.model;

public class PlaybackPosition {
    public PlaybackPosition(java.lang.Object a0, java.lang.Object a1) { }
    public PlaybackPosition() { }
}
