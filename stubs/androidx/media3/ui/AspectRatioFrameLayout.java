// Stand-in for androidx.media3.ui.AspectRatioFrameLayout, a library internal that the code names: plain, the members its callers use, no behaviour.
package androidx.media3.ui;

public class AspectRatioFrameLayout {
    public static int RESIZE_MODE_FILL;
    public static int RESIZE_MODE_FIT;
    public static int RESIZE_MODE_ZOOM;
}
