// Stand-in for app.codec.DecoderCandidate, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.codec;

public class DecoderCandidate {
    public String mimeType;
    public <T> T supports(app.media.DecoderInput a0, boolean a1) { return null; }
}
