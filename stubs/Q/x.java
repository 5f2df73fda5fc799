// Stand-in for Q.x, a library internal that the code names: plain, the members its callers use, no behaviour.
package Q;

public class x {
    public x(android.os.Handler a0, int a1) { }
    public x() { }
}
