// Stand-in for media3 (not served): a MediaItem: its id and the local configuration the player reads (uri, MIME type,
// subtitles), with the configurations and builders the code builds it from.
package androidx.media3.common;

import android.net.Uri;

import java.util.List;

public class MediaItem {
    public final String mediaId;
    public final LocalConfiguration localConfiguration;

    /**
     * Clipping, live settings, metadata and request metadata are dropped; media3's MediaItem keeps
     * each as a field.
     */
    public MediaItem(String mediaId, ClippingProperties clipping, LocalConfiguration localConfiguration, LiveConfiguration live,
            MediaMetadata metadata, RequestMetadata requestMetadata) {
        this.mediaId = mediaId;
        this.localConfiguration = localConfiguration;
    }

    /** The stream's uri, its MIME type (null to guess) and external subtitles. */
    public static class LocalConfiguration {
        public final Uri uri;
        public final String mimeType;
        public final List<SubtitleConfiguration> subtitleConfigurations;

        /**
         * The DRM, ads, stream keys, cache key and image duration are dropped; media3 keeps them.
         */
        public LocalConfiguration(Uri uri, String mimeType, Object drm, Object adsConfiguration, List streamKeys,
                String customCacheKey, List subtitles, long imageDurationMs) {
            this.uri = uri;
            this.mimeType = mimeType;
            this.subtitleConfigurations = subtitles;
        }
    }

    /** An external subtitle file the player offers as a text track. */
    public static class SubtitleConfiguration {
        public final Uri uri;
        public final String mimeType;
        public final String language;
        public final int selectionFlags;
        public final String label;

        public SubtitleConfiguration(Builder builder) {
            this.uri = builder.uri;
            this.mimeType = builder.mimeType;
            this.language = builder.language;
            this.selectionFlags = builder.selectionFlags;
            this.label = builder.label;
        }

        public static class Builder {
            public final Uri uri;
            public String mimeType;
            public String language;
            public int selectionFlags;
            public String label;

            public Builder(Uri uri) {
                this.uri = uri;
            }
        }
    }

    public static class ClippingConfiguration {
        public static class Builder {
        }
    }

    public static class ClippingProperties {
        public ClippingProperties(ClippingConfiguration.Builder builder) {
        }
    }

    public static class DrmConfiguration {
        public DrmConfiguration(Builder builder) {
        }

        public static class Builder {
            public Object scheme;
            public Object licenseUri;
        }
    }

    public static class LiveConfiguration {
        public LiveConfiguration(Builder builder) {
        }

        public static class Builder {
        }
    }

    public static class RequestMetadata {
        /**
         * Never assigned, so null here; media3's EMPTY is a built instance.
         */
        public static RequestMetadata EMPTY;

        public RequestMetadata(S0.z_2 builder) {
        }
    }
}
