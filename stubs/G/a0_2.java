// Stand-in for G.a0_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class a0_2 {
}
