// Stand-in for O1.l_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package O1;

public class l_2 {
    public <T> T h() { return null; }
}
