// Stand-in for app.player.core.SourceListener, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player.core;

public class SourceListener {
    public void onError(java.lang.Integer a0, app.source.PeriodId a1, java.lang.Exception a2) { return; }
}
