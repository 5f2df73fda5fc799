// Stand-in for E1.SerializableHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package E1;

public class SerializableHolder extends E1.ValueHolder {
    public SerializableHolder(E1.ValueHolder a0) { }
    public SerializableHolder() { }
}
