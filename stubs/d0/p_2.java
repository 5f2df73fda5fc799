// Stand-in for d0.p_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package d0;

public class p_2 {
    public Object a;
    public Object b;
    public Object c;
    public E1.j_2 h;
}
