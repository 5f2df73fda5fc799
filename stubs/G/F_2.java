// Stand-in for media3 (not served): MediaItem.LocalConfiguration: the stream's uri (a), MIME type (b, null to guess) and external subtitles (g).
package G;

import android.net.Uri;

import java.util.List;

public class F_2 {
    public final Uri a;
    public final String b;
    public final List<J_2> g;

    public F_2(Uri uri, String mimeType, Object drm, Object adsConfiguration, List streamKeys, String customCacheKey, List subtitles,
            long imageDurationMs) {
        this.a = uri;
        this.b = mimeType;
        this.g = subtitles;
    }
}
