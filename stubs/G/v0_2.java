// Stand-in for G.v0_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package G;

public class v0_2 {
}
