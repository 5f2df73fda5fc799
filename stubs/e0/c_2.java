// Stand-in for e0.c_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package e0;

public class c_2 {
    public Object b;
    public Object c;
}
