// Stand-in for app.layout.OrientationHelper, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.layout;

public class OrientationHelper {
    public int lastTotalSpace;
    public int getDecoratedEnd(android.view.View a0) { return 0; }
    public int getDecoratedMeasurement(android.view.View a0) { return 0; }
    public int getDecoratedStart(android.view.View a0) { return 0; }
    public int getEndAfterPadding() { return 0; }
    public int getStartAfterPadding() { return 0; }
    public int getTotalSpace() { return 0; }
}
