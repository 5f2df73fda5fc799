// Stand-in for media3's analytics collector, a library internal that the code names: it keeps its listeners (f) for the player to call; no event times.
package P;

public class h_2 {
    public final O.C_2.Registry f = new O.C_2.Registry();
    public J.z_2 h;

    public P.a_2 U() {
        return new P.a_2();
    }

    public void V(P.a_2 eventTime, int flag, P.f_2 event) {
    }
}
