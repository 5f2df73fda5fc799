// Stand-in for O.RendererSlot, a library internal that the code names: plain, the members its callers use, no behaviour.
package O;

public class RendererSlot {
    public int b;
}
