// Stand-in for app.player.core.SourceList, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player.core;

public class SourceList {
    public app.player.core.SourceListener listener;
}
