// Stand-in for L.w_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package L;

public class w_2 {
    public Object c;
    public Object e;
}
