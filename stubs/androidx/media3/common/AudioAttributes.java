// Stand-in for androidx.media3.common.AudioAttributes, a library internal that the code names: plain, the members its callers use, no behaviour.
package androidx.media3.common;

public class AudioAttributes {
    public AudioAttributes(int contentType, int flags, int usage, int allowedCapturePolicy, int spatializationBehavior) { }
    public AudioAttributes() { }
}
