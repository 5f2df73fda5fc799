// Stand-in for P.a_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package P;

public class a_2 {
}
