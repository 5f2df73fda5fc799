// Stand-in for b2.m_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package b2;

public class m_2 {
    public static b2.m_2 b;
    public m_2(java.util.List a0) { }
    public m_2() { }
}
