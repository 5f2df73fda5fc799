// Stand-in for I.TextHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package I;

public class TextHolder {
    public float scale;
    public int spanSize;
    public java.lang.CharSequence text;
}
