// Stand-in for app.util2.AppUtils, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.util2;

public class AppUtils {
    public static <T> T computeSha256Hex(java.lang.String a0, java.lang.String a1) { return null; }
    public static <T> T encodeResourcePath(java.lang.Object a0) { return null; }
    public static <T> T getOrEmptyObject(java.lang.String a0, org.json.JSONObject a1) { return null; }
    public static <T> T mergeRecords(org.json.JSONObject a0, org.json.JSONObject a1) { return null; }
}
