// Stand-in for Y0.i_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package Y0;

public class i_2 {
}
