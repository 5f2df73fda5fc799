// Stand-in for Q1.r_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package Q1;

public class r_2 {
    public r_2(java.lang.Class a0, java.lang.Class a1) { }
    public r_2() { }
}
