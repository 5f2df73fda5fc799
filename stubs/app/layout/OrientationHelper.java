// Stand-in for app.layout.OrientationHelper, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.layout;

public class OrientationHelper {
    public Object lastTotalSpace;
    public static <T> T getDecoratedEnd(android.view.View a0) { return null; }
    public static <T> T getDecoratedMeasurement(android.view.View a0) { return null; }
    public static <T> T getDecoratedStart(android.view.View a0) { return null; }
    public static <T> T getEndAfterPadding() { return null; }
    public static <T> T getStartAfterPadding() { return null; }
    public <T> T getTotalSpace() { return null; }
}
