// Stand-in for R0.q_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package R0;

public class q_2 {
}
