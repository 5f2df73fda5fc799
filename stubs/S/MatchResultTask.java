// Stand-in for S.MatchResultTask, a library internal that the code names: plain, the members its callers use, no behaviour.
package S;

public class MatchResultTask {
    public java.util.List header;
    public java.lang.String uriOverride() { return null; }
}
