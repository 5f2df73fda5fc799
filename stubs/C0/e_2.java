// Stand-in for C0.e_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package C0;

public class e_2 {
    public Object d;
    public Object e;
    public e_2(int a0, byte a1) { }
    public e_2() { }
}
