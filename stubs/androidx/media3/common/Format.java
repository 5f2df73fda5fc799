// Stand-in for media3 (not served): a track's Format: height, bitrate, language, label, channel count and sample MIME type.
package androidx.media3.common;

/**
 * Fields can be reassigned here; media3's Format fields are final.
 */
public class Format {
    public int height;
    public int bitrate;
    public String language;
    public String label;
    public int channelCount;
    public String sampleMimeType;

    public Format(String label, String language, String sampleMimeType, int height, int bitrate, int channelCount) {
        this.label = label;
        this.language = language;
        this.sampleMimeType = sampleMimeType;
        this.height = height;
        this.bitrate = bitrate;
        this.channelCount = channelCount;
    }
}
