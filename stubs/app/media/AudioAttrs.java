// Stand-in for app.media.AudioAttrs, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.media;

public class AudioAttrs {
    public int contentType;
}
