// Stand-in for P1.e_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package P1;

public class e_2 {
    public static Object b;
    public Object c;
}
