// Stand-in for app.camera.CameraMotionListener, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.camera;

public interface CameraMotionListener {
    default <T> T onCameraMotion(long a0, float[] a1) { return null; }
    default <T> T onCameraMotionReset() { return null; }
}
