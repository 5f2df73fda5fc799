// Stand-in for B0.d_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package B0;

public class d_2 {
    public d_2(int a0) { }
    public d_2() { }
}
