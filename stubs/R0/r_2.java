// Stand-in for R0.r_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package R0;

public class r_2 {
}
