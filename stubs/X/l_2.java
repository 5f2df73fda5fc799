// Stand-in for X.l_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package X;

public class l_2 {
}
