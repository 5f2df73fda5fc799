// Stand-in for d0.k_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package d0;

public class k_2 {
}
