// Stand-in for G.e_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class e_2 {
    public e_2(int a0, int a1, int a2, int a3, int a4) { }
    public e_2() { }
}
