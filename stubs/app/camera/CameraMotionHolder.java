// Stand-in for app.camera.CameraMotionHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.camera;

public class CameraMotionHolder {
    public <T> T getCameraMotionListener() { return null; }
    public <T> T getVideoFrameMetadataListener() { return null; }
}
