// Stand-in for T0.u_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package T0;

public class u_2 {
    public android.animation.ValueAnimator q;
    public android.animation.ValueAnimator r;
    public void g() { return; }
}
