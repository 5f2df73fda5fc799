// Stand-in for app.local.ViewSink, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.local;

public class ViewSink {
    public Object applyChange(java.util.HashMap a0, java.util.HashSet a1) { return null; }
}
