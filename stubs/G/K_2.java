// Stand-in for media3 (not served): a MediaItem: its id and the local configuration the player reads (uri, MIME type, subtitles).
package G;

public class K_2 {
    public final String a;
    public final F_2 b;

    public K_2(String id, A_2 clipping, F_2 localConfiguration, E_2 live, N_2 metadata, G_2 requestMetadata) {
        this.a = id;
        this.b = localConfiguration;
    }
}
