// Stand-in for O.z_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package O;

public class z_2 {
    public O.C_2 a;
}
