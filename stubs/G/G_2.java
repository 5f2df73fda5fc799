// Stand-in for G.G_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class G_2 {
    public static G.G_2 d;
    public G_2(S0.z_2 a0) { }
    public G_2() { }
}
