// Stand-in for f3.Z_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package f3;

public class Z_2 {
    public Z_2(java.util.concurrent.Executor a0) { }
    public Z_2() { }
}
