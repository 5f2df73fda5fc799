// Stand-in for Q1.d_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package Q1;

public interface d_2 {
    default Object f(P.g_2 a0) { return null; }
}
