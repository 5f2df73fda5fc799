// Stand-in for a media3 internal that the code names: the interface its implementers override, no behaviour.
package app.video;

public interface VideoRendererEventListener {
    void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, app.media.DecoderInput format, android.media.MediaFormat mediaFormat);
}
