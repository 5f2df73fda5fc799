// Stand-in for Q.j_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package Q;

public class j_2 {
    public O.z_2 b;
}
