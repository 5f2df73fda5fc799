// Stand-in for app.media.DecoderInput, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.media;

public class DecoderInput {
    public Object mimeType;
}
