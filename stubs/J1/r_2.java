// Stand-in for J1.r_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package J1;

public class r_2 {
    public static Object INSTANCE;
}
