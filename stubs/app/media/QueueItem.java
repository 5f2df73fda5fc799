// Stand-in for app.media.QueueItem, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.media;

public class QueueItem {
    public String mediaId;
    public app.media.MediaMetadata metadata;
    public app.command.CommandRequest request;
}
