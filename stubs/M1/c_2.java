// Stand-in for M1.c_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package M1;

public class c_2 {
}
