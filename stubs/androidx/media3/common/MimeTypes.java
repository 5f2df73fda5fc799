// Stand-in for media3 (not served): MimeTypes: normalising a MIME type and the track type of one.
package androidx.media3.common;

public class MimeTypes {
    public static String normalizeMimeType(String mimeType) {
        return mimeType == null ? null : mimeType.trim().toLowerCase(java.util.Locale.ROOT);
    }

    /** 1 audio, 2 video, 3 text, -1 unknown. */
    public static int getTrackType(String mimeType) {
        if (mimeType == null) return -1;
        if (mimeType.startsWith("audio/")) return 1;
        if (mimeType.startsWith("video/")) return 2;
        // application/cea-608 is unknown (-1) here; media3 counts it as text.
        if (mimeType.startsWith("text/") || mimeType.contains("subrip") || mimeType.contains("ttml")) return 3;
        return -1;
    }
}
