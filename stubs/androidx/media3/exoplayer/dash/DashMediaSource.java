// Stand-in for androidx.media3.exoplayer.dash.DashMediaSource, a library internal that the code names: plain, the members its callers use, no behaviour.
package androidx.media3.exoplayer.dash;

public class DashMediaSource {
    /**
     * Builds nothing here, unlike media3's DASH factory.
     */
    public static class Factory extends app.mediasource.MediaSourceFactory {
    }
}
