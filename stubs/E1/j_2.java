// Stand-in for E1.j_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package E1;

public class j_2 {
    public Object c;
    public Object d;
    public Object e;
}
