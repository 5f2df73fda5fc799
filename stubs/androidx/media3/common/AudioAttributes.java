// Stand-in for media3 (not served): AudioAttributes (content type, flags, usage, allowed capture policy, spatialization behaviour); plain, no behaviour.
package androidx.media3.common;

public class AudioAttributes {
    /**
     * Keeps no fields, unlike media3.
     */
    public AudioAttributes(int contentType, int flags, int usage, int allowedCapturePolicy, int spatializationBehavior) { }
}
