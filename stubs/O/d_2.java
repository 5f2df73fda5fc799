// Stand-in for O.d_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package O;

public class d_2 {
    public Object c;
    public <T> T a() { return null; }
    public <T> T c(int a0) { return null; }
    public <T> T contains(int a0) { return null; }
}
