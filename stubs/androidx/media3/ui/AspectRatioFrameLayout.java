// Stand-in for media3's AspectRatioFrameLayout (media3 is not served): its resize modes.
package androidx.media3.ui;

/**
 * Not a view here; media3's extends FrameLayout.
 */
public final class AspectRatioFrameLayout {
    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FILL = 3;
    public static final int RESIZE_MODE_ZOOM = 4;
}
