// Stand-in for u.TagHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package u;

public class TagHolder {
    public java.util.ArrayList items;
    public TagHolder() { }
}
