// Stand-in for J.AppConstants, a library internal that the code names: plain, the members its callers use, no behaviour.
package J;

public class AppConstants {
    public static boolean inflateInto(J.ByteBufferReader a0, J.ByteBufferReader a1, java.util.zip.Inflater a2) { return false; }
}
