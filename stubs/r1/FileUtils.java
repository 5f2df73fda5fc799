// Stand-in for r1.FileUtils, a library internal that the code names: plain, the members its callers use, no behaviour.
package r1;

public class FileUtils {
    public static java.lang.Object createCoroutineUnintercepted(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) { return null; }
}
