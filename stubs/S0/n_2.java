// Stand-in for S0.n_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package S0;

public class n_2 {
    public java.lang.String a;
    public java.lang.CharSequence b;
    public java.lang.CharSequence c;
    public java.lang.CharSequence d;
    public android.graphics.Bitmap e;
    public java.lang.CharSequence f;
    public android.os.Bundle p;
    public android.net.Uri q;
}
