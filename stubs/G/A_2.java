// Stand-in for G.A_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class A_2 {
    public A_2(G.y_2 a0) { }
    public A_2() { }
}
