// Stand-in for media3 (not served): a supplier of the builder's components: it holds the value (a) it supplies.
package O;

public class n_2 {
    public final Object a;
    public final int kind;

    public n_2(Object value, int kind) {
        this.a = value;
        this.kind = kind;
    }
}
