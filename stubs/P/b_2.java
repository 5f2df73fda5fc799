// Stand-in for P.b_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package P;

public class b_2 {
}
