// Stand-in for O.o_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package O;

public class o_2 {
    public Object d;
    public Object f;
    public Object n;
    public Object o;
    public boolean u;
    public o_2(it.obbemex.tv.PlayerActivity a0) { }
    public o_2() { }
}
