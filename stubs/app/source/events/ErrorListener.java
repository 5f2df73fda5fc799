// Stand-in for app.source.events.ErrorListener, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.source.events;

public class ErrorListener {
    public <T> T onError(java.lang.Object a0, java.lang.Object a1, java.lang.Exception a2) { return null; }
}
