// Stand-in for R0.s_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package R0;

import androidx.media3.exoplayer.ExoPlayerImpl;

public class s_2 {
    public Object a;
    public static Object b;
    public static Object c;
    public s_2(it.obbemex.tv.PlayerActivity a0, ExoPlayerImpl a1, java.util.List a2, java.util.List a3, java.util.List a4, I2.SessionCallback a5, android.os.Bundle a6, android.os.Bundle a7, B2.o_2 a8) { }
    public s_2() { }
    public <T> T release() { return null; }
}
