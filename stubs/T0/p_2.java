// Stand-in for T0.p_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package T0;

import androidx.media3.exoplayer.ExoPlayerImpl;

public class p_2 {
    public android.view.View I;
    public T0.h_2 f;
    public Object p;
    public Object r;
    public ExoPlayerImpl s0;
    public android.widget.PopupWindow t;
    public boolean t0;
    public R0.z_2 d(java.lang.Object a0, android.view.View a1) { return null; }
    public android.content.res.Resources getResources() { return null; }
    public void k(boolean a0) { return; }
}
