// Stand-in for B.e_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package B;

public class e_2 {
}
