// Stand-in for G.l0, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class l0 {
    public Object c;
}
