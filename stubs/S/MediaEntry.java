// Stand-in for S.MediaEntry, a library internal that the code names: plain, the members its callers use, no behaviour.
package S;

public class MediaEntry {
    public java.lang.String url;
}
