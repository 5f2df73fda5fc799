// Stand-in for J.k_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package J;

public interface k_2 {
    default void invoke(Object a0) { return; }
}
