// Stand-in for android.support.v4.media.session.MediaSessionUtils, a library internal that the code names: plain, the members its callers use, no behaviour.
package android.support.v4.media.session;

public class MediaSessionUtils {
    public static <T> T decryptPairingPayload(java.security.PrivateKey a0, byte[] a1, byte[] a2, byte[] a3, java.lang.String a4) { return null; }
}
