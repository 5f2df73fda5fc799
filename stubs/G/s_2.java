// Stand-in for G.s_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class s_2 {
    public int C;
    public String b;
    public String d;
    public int j;
    public static Object n;
    public int v;
}
