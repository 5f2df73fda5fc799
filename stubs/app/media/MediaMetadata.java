// Stand-in for app.media.MediaMetadata, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.media;

public class MediaMetadata {
    public java.lang.CharSequence album;
    public java.lang.CharSequence albumArtist;
    public java.lang.CharSequence artist;
    public android.net.Uri artworkUri;
    public java.lang.CharSequence composer;
    public java.util.AbstractCollection customActionIds;
    public java.lang.CharSequence description;
    public java.lang.CharSequence displayTitle;
    public android.os.Bundle extras;
    public Integer folderType;
    public Integer mediaType;
    public java.lang.CharSequence subtitle;
    public java.lang.CharSequence title;
    public java.lang.CharSequence writer;
}
