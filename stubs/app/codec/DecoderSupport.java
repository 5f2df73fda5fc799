// Stand-in for app.codec.DecoderSupport, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.codec;

public class DecoderSupport {
    public static <T> T fallbackMimeType(app.media.DecoderInput a0) { return null; }
}
