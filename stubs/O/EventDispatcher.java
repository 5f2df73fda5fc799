// Stand-in for O.EventDispatcher, a library internal that the code names: plain, the members its callers use, no behaviour.
package O;

public class EventDispatcher {
    public int U() { return 0; }
    public void V(int a0, int a1, app.playback.DispatchAdapter a2) { return; }
}
