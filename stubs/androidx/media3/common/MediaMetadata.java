// Stand-in for media3 (not served): MediaMetadata, built from its Builder; plain, the members its callers set, no behaviour.
package androidx.media3.common;

public class MediaMetadata {
    /**
     * Copies nothing from the builder, unlike media3's MediaMetadata.
     */
    public MediaMetadata(Builder builder) {
    }

    public static class Builder {
        public CharSequence title;
        public CharSequence displayTitle;
        public CharSequence subtitle;
        public CharSequence description;
        public Object userRating;
        public byte[] artworkData;
        public Integer artworkDataType;
        public CharSequence m;
        public Object folderType;
        public Object isBrowsable;
        public Object isPlayable;
        public Object mediaType;
        public Object extras;
        public Object supportedCommands;
    }
}
