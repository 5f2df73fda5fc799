// Stand-in for C0.q_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package C0;

public class q_2 {
    public q_2(R0.J_2 a0, R0.q_2 a1, int a2) { }
    public q_2() { }
}
