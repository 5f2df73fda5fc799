// Stand-in for app.player.core.SourceEventForwarder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player.core;

public class SourceEventForwarder {
    public app.player.core.SourceList sourceList;
}
