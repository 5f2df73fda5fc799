// Stand-in for app.media.MediaMetadata, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.media;

public class MediaMetadata {
    public Object album;
    public Object albumArtist;
    public Object artist;
    public Uri artworkUri;
    public Object composer;
    public AbstractCollection customActionIds;
    public CharSequence description;
    public CharSequence displayTitle;
    public Bundle extras;
    public Integer folderType;
    public Integer mediaType;
    public CharSequence subtitle;
    public CharSequence title;
    public Object writer;
}
