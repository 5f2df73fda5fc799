// Stand-in for d0.i_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package d0;

public class i_2 {
    public Object y;
    public Object z;
    public i_2(d0.j_2 a0) { }
    public i_2() { }
    public <T> T i(java.lang.String a0) { return null; }
}
