// Stand-in for S.PlaybackItemInfo, a library internal that the code names: plain, the members its callers use, no behaviour.
package S;

public class PlaybackItemInfo {
    public long length;
    public java.lang.String reference;
    public long start;
}
