// Stand-in for O.c0_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package O;

public class c0_2 {
    public Object b;
    public Object p;
    public Object q;
    public Object r;
    public Object s;
    public <T> T a() { return null; }
    public <T> T b(java.lang.Object a0) { return null; }
    public <T> T g(int a0) { return null; }
}
