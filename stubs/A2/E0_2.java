// Stand-in for A2.E0_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package A2;

public class E0_2 {
    public Object d;
}
