// Stand-in for app.items.ItemHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.items;

public class ItemHolder {
    public static Object key;
}
