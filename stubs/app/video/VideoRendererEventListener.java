// Stand-in for app.video.VideoRendererEventListener, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.video;

public interface VideoRendererEventListener {
    default void handleMessage(int a0, Object a1) { return; }
    default void onCameraMotion(long a0, float[] a1) { return; }
    default void onCameraMotionReset() { return; }
    default <T> T onVideoFrameAboutToBeRendered(long a0, long a1, app.media.DecoderInput a2, android.media.MediaFormat a3) { return null; }
}
