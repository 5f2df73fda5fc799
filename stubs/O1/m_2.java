// Stand-in for O1.m_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package O1;

public class m_2 {
    public static Object a;
}
