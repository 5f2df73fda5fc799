// Stand-in for app.compat.PlaybackDescription, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.compat;

public class PlaybackDescription {
    public PlaybackDescription(java.lang.String a0, java.lang.CharSequence a1, java.lang.CharSequence a2, java.lang.CharSequence a3, android.graphics.Bitmap a4, android.net.Uri a5, android.os.Bundle a6, android.net.Uri a7) { }
    public PlaybackDescription() { }
}
