// Stand-in for J1.t_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package J1;

public class t_2 {
    public t_2(int a0, J1.y_2 a1, C0.q_2 a2) { }
    public t_2() { }
}
