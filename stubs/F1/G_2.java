// Stand-in for F1.G_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package F1;

public class G_2 {
    public <T> T hasNext() { return null; }
    public <T> T next() { return null; }
}
