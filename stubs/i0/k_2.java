// Stand-in for i0.k_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package i0;

public class k_2 {
}
