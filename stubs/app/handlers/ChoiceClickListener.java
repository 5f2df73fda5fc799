// Stand-in for app.handlers.ChoiceClickListener, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.handlers;

public class ChoiceClickListener {
    public ChoiceClickListener(int a0, it.obbemex.tv.PlayerActivity a1, float[] a2) { }
    public ChoiceClickListener() { }
}
