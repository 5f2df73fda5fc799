// Stand-in for E1.ParcelHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package E1;

public class ParcelHolder extends E1.ValueHolder {
    public ParcelHolder(E1.ValueHolder a0) { }
    public ParcelHolder() { }
}
