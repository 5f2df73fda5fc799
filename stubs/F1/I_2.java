// Stand-in for F1.I_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package F1;

public class I_2 {
}
