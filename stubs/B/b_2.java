// Stand-in for B.b_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package B;

public class b_2 {
    public java.util.Map a;
}
