// Stand-in for I.c_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package I;

public class c_2 {
    public static Object c;
}
