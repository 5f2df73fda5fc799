// Stand-in for L.g_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package L;

public class g_2 {
}
