// Stand-in for R0.I_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package R0;

public interface I_2 {
    default void a(R0.q_2 a0) { return; }
}
