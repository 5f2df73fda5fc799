// Stand-in for androidx.media3.ui.DefaultTimeBar, a library internal that the code names: plain, the members its callers use, no behaviour.
package androidx.media3.ui;

public class DefaultTimeBar {
    public Object O;
    public Object a;
    public <T> T invalidate(java.lang.Object a0) { return null; }
    public <T> T setBufferedColor(int a0) { return null; }
    public <T> T setKeyTimeIncrement(int a0) { return null; }
    public <T> T setKeyTimeIncrement(long a0) { return null; }
    public <T> T setScrubberColor(int a0) { return null; }
    public <T> T setUnplayedColor(int a0) { return null; }
}
