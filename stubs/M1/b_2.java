// Stand-in for M1.b_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package M1;

public class b_2 {
}
