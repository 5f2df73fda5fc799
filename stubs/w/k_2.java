// Stand-in for w.k_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package w;

public interface k_2 {
    default Object a(w.g_2 a0) { return null; }
}
