// Stand-in for a media3 internal that the code names: the interface its implementers override, no behaviour.
package app.camera;

public interface CameraMotionListener {
    void onCameraMotion(long timeUs, float[] rotation);

    void onCameraMotionReset();
}
