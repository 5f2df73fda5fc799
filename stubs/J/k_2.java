// Stand-in for J.k_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package J;

public class k_2 {
}
