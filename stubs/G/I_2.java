// Stand-in for G.I_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class I_2 {
    public Object b;
    public Object c;
    public Object d;
    public Object f;
    public I_2(android.net.Uri a0) { }
    public I_2() { }
}
