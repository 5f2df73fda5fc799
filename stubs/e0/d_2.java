// Stand-in for e0.d_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package e0;

public class d_2 {
}
