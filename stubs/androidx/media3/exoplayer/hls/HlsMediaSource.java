// Stand-in for androidx.media3.exoplayer.hls.HlsMediaSource, a library internal that the code names: plain, the members its callers use, no behaviour.
package androidx.media3.exoplayer.hls;

public class HlsMediaSource {
    /**
     * Builds nothing here, unlike media3's HLS factory.
     */
    public static class Factory extends app.mediasource.MediaSourceFactory {
    }
}
