// Stand-in for media3's PlayerView (media3 is not served): a FrameLayout, inflated from the player
// layout, that holds the player and shows or hides its controller (the child views of the layout).
// It renders no video.
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.media3.exoplayer.ExoPlayerImpl;

public class PlayerView extends FrameLayout {
    /** Told when the controller shows or hides. */
    public interface ControllerVisibilityListener {
        default void onVisibilityChanged(int visibility) {
        }
    }

    private ExoPlayerImpl player;
    private ControllerVisibilityListener visibilityListener;
    private boolean controllerVisible = true;
    private int resizeMode;

    public PlayerView(Context context, AttributeSet attributes) {
        super(context, attributes);
        setFocusable(true);
    }

    /**
     * Only stores the player here; media3's checks it is on the main thread and attaches its video
     * output and controller.
     */
    public void setPlayer(ExoPlayerImpl player) {
        this.player = player;
    }

    public ExoPlayerImpl getPlayer() {
        return player;
    }

    /**
     * Ignores its argument, as do the four setters after it; media3 stores or applies each.
     */
    public void setKeepContentOnPlayerReset(boolean keep) {
    }

    public void setControllerShowTimeoutMs(int timeoutMs) {
    }

    public void setShowBuffering(int mode) {
    }

    public void setShowSubtitleButton(boolean show) {
    }

    public void setShowNextButton(boolean show) {
    }

    public void setShowPreviousButton(boolean show) {
    }

    public void setControllerVisibilityListener(ControllerVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void setResizeMode(int mode) {
        this.resizeMode = mode;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    /** Whether the controller is showing. */
    public boolean g() {
        return controllerVisible;
    }

    /** Hides a showing controller, shows a hidden one. */
    public void h(boolean visible) {
        controllerVisible = !visible;
        int visibility = controllerVisible ? View.VISIBLE : View.GONE;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(visibility);
        if (visibilityListener != null) visibilityListener.onVisibilityChanged(visibility);
    }
}
