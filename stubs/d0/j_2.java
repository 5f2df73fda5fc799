// Stand-in for d0.j_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package d0;

public class j_2 {
    public j_2(d0.i_2 a0) { }
    public j_2() { }
}
