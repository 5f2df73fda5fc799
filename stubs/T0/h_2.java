// Stand-in for T0.h_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package T0;

public class h_2 {
    public java.lang.String[] d;
}
