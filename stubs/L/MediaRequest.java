// Stand-in for L.MediaRequest, a library internal that the code names: plain, the members its callers use, no behaviour.
package L;

public class MediaRequest {
    public MediaRequest(android.net.Uri a0, int a1, java.lang.Object a2, java.lang.Object a3, long a4, long a5, java.lang.String a6, int a7) { }
    public MediaRequest() { }
}
