// Stand-in for G.D_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class D_2 {
}
