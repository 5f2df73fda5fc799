// Stand-in for L.j_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package L;

public class j_2 {
    public j_2(it.obbemex.tv.PlayerActivity a0) { }
    public j_2() { }
}
